/*
 * Runs image downloads on a supplied executor, one task per url, and reports each result to that
 * request's listener. Caller threads and worker threads share the activeTasks map: an entry is
 * added before the task goes to the executor and removed when the task finishes, is cancelled or
 * is rejected.
 */
package net.renroria.mobile.android.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DownloadManager implements DownloadInterface {
    private Map<String, Future> activeTasks = new ConcurrentHashMap<String, Future>();
    private final ImageDownloadInterface imageDownloadInterface;

    private ExecutorService executor;

    public DownloadManager(ExecutorService executor, ImageDownloadInterface imageDownloadInterface) {
        this.imageDownloadInterface = imageDownloadInterface;
        this.executor = executor;
    }

    @Override
    public synchronized void download(String url, DownloadListener downloadListener) {
        // A url that is already in flight is ignored, so the second caller's listener is never
        // notified.
        if (activeTasks.containsKey(url))
            return;
        submitTask(new DownloadTask(url, downloadListener));
    }

    private void submitTask(DownloadTask task) {
        FutureTask<Void> future = new FutureTask<Void>(task, null);
        // Registering before execute keeps a fast task's own remove from running first and leaving
        // a stale entry behind.
        activeTasks.put(task.getUrl(), future);
        try {
            executor.execute(future);
        } catch (RuntimeException e) {
            // If the executor rejects the task, the entry is dropped so the url can be requested
            // again.
            activeTasks.remove(task.getUrl());
            throw e;
        }
    }

    @Override
    public void cancelDownload(String url) {
        Future future = activeTasks.remove(url);
        cancelFuture(future);
    }

    @Override
    public void cancelAllDownloads() {
        for (String url : activeTasks.keySet()) {
            // A task that finished in the meantime yields null from get, which cancelFuture skips.
            cancelFuture(activeTasks.get(url));
        }
        activeTasks.clear();
    }

    private void cancelFuture(Future future) {
        if (future != null) {
            // true interrupts a running download; a task that has not started never runs, so its
            // listener is not called.
            future.cancel(true);
        }
    }

    public int numberOfActiveTasks() {
        return activeTasks.size();
    }

    private final class DownloadTask implements Runnable {
        private final String url;
        private final DownloadListener downloadListener;

        public DownloadTask(String url, DownloadListener downloadListener) {
            this.url = url;
            this.downloadListener = downloadListener;
        }

        @Override
        public void run() {
            try {
                byte[] bytes = imageDownloadInterface.download(url);
                // A null result is reported as a failure with no throwable.
                if (null == bytes)
                    downloadListener.onFailed("download returned NULL.", null);
                else
                    downloadListener.onSuccess(bytes);
            } catch (Exception e) {
                downloadListener.onFailed("Exception caught while downloading " + url, e);
            } finally {
                activeTasks.remove(url);
            }
        }

        public String getUrl() {
            return url;
        }
    }

}
