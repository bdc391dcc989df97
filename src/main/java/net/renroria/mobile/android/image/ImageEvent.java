/*
 * Value object that carries image bytes together with their source, the requested url, an optional
 * target and an optional string map; only the constructor sets the fields.
 */
package net.renroria.mobile.android.image;

import java.util.Map;

public class ImageEvent {
    public enum Source {
        DISK,
        MEMORY,
        NETWORK
    }

    private Source source;
    private byte[] data;
    private String url;
    private String target;
    /**
     * Null when the request came through an overload that takes no map.
     */
    private Map<String, String> bundleMap;

    public ImageEvent(Source source, byte[] data, String url, String target, Map<String, String> bundleMap) {
        this.source = source;
        this.data = data;
        this.url = url;
        this.target = target;
        this.bundleMap = bundleMap;
    }

    public Source getSource() {
        return source;
    }

    public byte[] getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    public Map<String, String> getBundleMap() {
        return bundleMap;
    }

    @Override
    public String toString() {
        // The byte data is left out so that logging an event does not print the image.
        return "ImageEvent{" +
                "source=" + source +
                ", url='" + url + '\'' +
                ", target='" + target + '\'' +
                ", bundleMap=" + bundleMap +
                '}';
    }
}
