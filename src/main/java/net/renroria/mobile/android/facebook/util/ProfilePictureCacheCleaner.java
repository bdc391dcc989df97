/*
 * Evicts a URL's cached image from the ImageRepository at most once per cleaner instance,
 * remembering handled URLs in a set. Its dependencies are field-injected, so it must come from the
 * injector before use.
 */
package net.renroria.mobile.android.facebook.util;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;

public class ProfilePictureCacheCleaner {
    @Inject
    ImageRepository imageRepo;

    @Inject
    Logger log;

    /**
     * Gains one entry per distinct url, and entries are never removed here.
     */
    Set<String> profilePictureUrlSet = new HashSet<String>();

    public void removeCacheIfNecessary(String url) {
        if (isCacheNotCleared(url)) {
            imageRepo.removeFromCache(url);
            // Recorded after removal, so later calls with the same URL do nothing.
            profilePictureUrlSet.add(url);
            log.d("Cached image for url : " + url + ", removed from imageRepo!");
        }
    }

    private boolean isCacheNotCleared(String url) {
        return !profilePictureUrlSet.contains(url);
    }
}
