/*
 * Download path that returns the bytes from the HTTP interface unchanged, without decoding or
 * re-encoding them; a null result passes straight through.
 */
package net.renroria.mobile.android.image;

import net.renroria.mobile.android.net.HttpRequestInterface;

public class DesktopImageDownload implements ImageDownloadInterface {

    private HttpRequestInterface httpInterface;

    public DesktopImageDownload(HttpRequestInterface httpInterface) {
        this.httpInterface = httpInterface;
    }

    @Override
    public byte[] download(String url) throws Exception {
        return httpInterface.download(url);
    }

}
