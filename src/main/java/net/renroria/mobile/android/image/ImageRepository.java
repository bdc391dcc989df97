/*
 * Serves image bytes by looking in the memory cache, then the disk cache, then the network. The
 * result goes either to a caller-supplied listener or, when none is given, to the event bus, never
 * to both. The memory lookup runs on the calling thread, the disk lookup on the task executor, and
 * the download calls back on whatever thread the download manager uses. Hits from a slower source
 * are copied into the faster caches. DiskCache answers every lookup with a miss until initialize
 * has run.
 */
package net.renroria.mobile.android.image;

import com.squareup.otto.Bus;

import java.util.Map;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * Upon getting the image this repository informs the given listener, or the bus when no listener is given.
 */
public class ImageRepository {

    /**
     * Not final so that setExecutor can replace it.
     */
    private TaskExecutorInterface taskExecutor;
    private final CacheInterface memoryCache;
    private final CacheInterface diskCache;
    private final DownloadInterface downloadManager;
    private final Bus bus;
    private final Logger log;

    public ImageRepository(TaskExecutorInterface taskExecutor, CacheInterface memoryCache,
                           CacheInterface diskCache, DownloadInterface downloadManager,
                           Bus bus, Logger log) {

        this.taskExecutor = taskExecutor;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.downloadManager = downloadManager;
        this.bus = bus;
        this.log = log;
    }

    public void initialize() {
        log.d("Initializing caches.");
        memoryCache.initialize();
        diskCache.initialize();
    }

    public void requestImage(final String url, final String target, final Map<String, String> bundleMap, final ImageEventListener imageEventListener) {
        requestImageData(url, target, bundleMap, imageEventListener);
    }

    public void requestImage(final String url, final String target, final ImageEventListener imageEventListener) {
        requestImageData(url, target, null, imageEventListener);
    }

    public void requestImage(final String url, final ImageEventListener imageEventListener) {
        requestImageData(url, null, null, imageEventListener);
    }

    public void requestImage(final String url, final String target, final Map<String, String> bundleMap) {
        requestImageData(url, target, bundleMap, null);
    }

    public void requestImage(final String url, final String target) {
        requestImageData(url, target, null, null);
    }

    public void requestImage(final String url) {
        requestImageData(url, null, null, null);
    }

    private void requestImageData(final String url, final String target, final Map<String, String> bundleMap,
                                  final ImageEventListener imageEventListener) {
        // Trying to find image bytes in memory cache.
        final byte[] bytes = memoryCache.get(url);

        // If bytes found, post an ImageEvent and return.
        if (bytes != null) {
            ImageEvent event = new ImageEvent(ImageEvent.Source.MEMORY, bytes, url, target, bundleMap);
            postImageEvent(imageEventListener, event);
            return;
        }

        // A listener gets a failure notice for each cache miss, so it may see one or two fails
        // before a later success for the same request.
        if (null != imageEventListener) {
            imageEventListener.onImageEventFail("Image requesting from memory - fail");
        }

        // If bytes not found in memory, get it from disk or network (in a async way.)
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                requestImageAsync(url, target, bundleMap, imageEventListener);
            }
        });
    }

    private void postImageEvent(ImageEventListener imageEventListener, ImageEvent event) {
        if(null != imageEventListener) {
            imageEventListener.onImageEventSuccess(event);
        }
        else {
            bus.post(event);
        }
    }

    private void requestImageAsync(final String url, final String target, final Map<String, String> bundleMap,
                                   final ImageEventListener imageEventListener) {
        // Try to get image data in disk.
        final byte[] diskBytes = diskCache.get(url);

        if (diskBytes != null) {
            // Promoting the disk hit means the next request for this url is answered from memory.
            memoryCache.put(url, diskBytes);

            ImageEvent event = new ImageEvent(ImageEvent.Source.DISK, diskBytes, url, target, bundleMap);
            postImageEvent(imageEventListener, event);
            return;
        }


        if (null != imageEventListener) {
            imageEventListener.onImageEventFail("Image requesting from disk - fail");
        }

        // If the image data could not be found in disk cache, download.
        downloadManager.download(url, new DownloadListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                // Put bytes to memory and disk cache.
                memoryCache.put(url, bytes);
                // Both caches are filled before the event goes out, so a listener that requests
                // the image again finds it in memory.
                diskCache.put(url, bytes);

                ImageEvent event = new ImageEvent(ImageEvent.Source.NETWORK, bytes, url, target, bundleMap);
                postImageEvent(imageEventListener, event);

                log.d(url + " downloaded and cached.");
            }

            @Override
            public void onFailed(String message, Throwable throwable) {
                log.w("Image not found " + message);
                // The final failure reaches the listener only; when no listener was given, the bus
                // is not told.
                if(null != imageEventListener){
                    imageEventListener.onImageEventFail(message);
                }
                if((null != throwable))
                    log.w(throwable.getMessage(), throwable);
            }
        });

    }

    public void clearCache() {
        // Only the caches are cleared; downloads in progress go on and store their bytes when they
        // succeed.
        diskCache.clear();
        memoryCache.clear();
    }

    void removeFromMemoryCache(String url) {
        memoryCache.remove(url);
    }

    void removeFromDiskCache(String url) {
        diskCache.remove(url);
    }

    /**
     * Removes from memory first, then from disk; a download still running for this url puts it
     * back when it succeeds.
     */
    public void removeFromCache(String url) {
        memoryCache.remove(url);
        diskCache.remove(url);
        log.d("key : " + url + " removed from all caches!");
    }

    public void cancelImageRequest(String url) {
        // Only an in-flight download is cancelled; a request still queued on the task executor
        // still checks disk and may start a new download.
        downloadManager.cancelDownload(url);
    }

    public void cancelAllImageRequests() {
        downloadManager.cancelAllDownloads();
    }


    void setExecutor(TaskExecutorInterface executor) {
        this.taskExecutor = executor;
    }

    /**
     * onImageEventFail receives only a text reason; throwables from downloads go to the log.
     */
    public interface ImageEventListener {
        void onImageEventSuccess(ImageEvent imageEvent);
        void onImageEventFail(String reason);
    }
}
