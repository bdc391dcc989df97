/*
 * Base class for tracking events run on an executor. Subclasses build a parameter map with the
 * shared helpers and store a URL task in performEventAction, then run hands the configured
 * ServiceInvoker to its executor so stored tasks get sent. setPushToDbServiceAndScheduler must be
 * called before run. Otherwise the null executor throws, run logs it, and the task is stored but
 * no send is forced.
 */
package net.renroria.peakapi.internal.tracker.events;

import android.content.Context;
import android.util.Base64;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.tracker.ServiceInvoker;
import net.renroria.peakapi.utils.IdHelper;
import net.renroria.peakapi.utils.PeakUtils;

public abstract class Event implements Runnable {
    protected final Context context;
    protected static final String TAG = "Peak-Event";
    private static final String KEY_SENDER_ID = "s";
    static final String KEY_SDK_VERSION = "sdk_v";
    static final String KEY_TIMESTAMP = "ts";
    public static final String KEY_DATA = "data";
    static final String KEY_SESSION_ID = "session_id";
    private ServiceInvoker serviceInvoker;
    private ExecutorService serviceInvokerScheduledExecutor;


    Event(Context context) {
        this.context = context;
    }


    /**
     * Keeps a "ts" the caller supplied and fills only a missing one, in whole seconds, e.g.
     * 12345678 ms becomes "12345".
     */
    void enrichEpoch(Map<String, String> params) {
        if (params.get(KEY_TIMESTAMP) == null) {
            params.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    /**
     * @param params map to enrich with senderId, sdk version and device id
     */
    void enrichParams(Map<String, String> params) {
        // If the sender id lookup throws, the method returns early and adds neither the SDK
        // version nor the device id; an existing non-empty "s" is kept.
        try {
            if (PeakUtils.isEmpty(params.get(KEY_SENDER_ID))) {
                params.put(KEY_SENDER_ID, Peak.getSenderId());
            }
        } catch (Exception e) {
            PeakLog.e(TAG, "Cannot enrich with senderId", e);
            return;
        }
        try {
            params.put(KEY_SDK_VERSION, String.valueOf("1.5.6"));
            params.put(DeviceInformationEvent.KEY_DEVICE_ID, IdHelper.getAndroidId());
        } catch (Exception e) {
        }
    }

    void encodeData(Map<String, String> params) {
        try {
            String data = params.get(KEY_DATA);
            if (PeakUtils.isNotEmpty(data)) {
                // NO_WRAP keeps line breaks out of the encoded query value. The bytes use the
                // platform default charset. Empty or missing data is left untouched.
                String dataEncoded = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
                params.put(KEY_DATA, dataEncoded);
            }
        } catch (Exception e) {
            PeakLog.e(TAG, "Cannot encode data", e);
        }
    }

    protected abstract void performEventAction();

    //Thread Runnable interface

    @Override
    public void run() {
        try {
            performEventAction();
            PeakLog.d(TAG, "Forcing execution of serviceInvoker now!");
            // Runs only after performEventAction has stored the task. A full executor throws
            // RejectedExecutionException, which is logged, and the stored task is not removed
            // here.
            serviceInvokerScheduledExecutor.execute(serviceInvoker);
        } catch (RejectedExecutionException e) {
            PeakLog.e(TAG, "Queue is at maximum capacity, request ignored.");
        } catch (Exception e) {
            PeakLog.e(TAG, "Unknown exception raised:", e);
        }
    }



    public void setPushToDbServiceAndScheduler(ServiceInvoker serviceInvoker, ExecutorService serviceInvokerScheduledExecutor) {
        this.serviceInvoker = serviceInvoker;
        this.serviceInvokerScheduledExecutor = serviceInvokerScheduledExecutor;
    }
}
