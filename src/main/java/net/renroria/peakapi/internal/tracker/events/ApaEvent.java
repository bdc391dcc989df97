/*
 * Builds an "apa/" request from the common parameters, a seconds timestamp and the current session
 * id, and stores its URL as a "url" task in the local database. When UrlBuilder returns null the
 * event is dropped with a warning. Sending is left to the service invoker that Event.run starts
 * after this method returns.
 */
package net.renroria.peakapi.internal.tracker.events;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.exceptions.PeakApiException;
import net.renroria.peakapi.internal.tracker.UrlBuilder;

public class ApaEvent extends Event {

    private static final String EVENT_TYPE = "apa/";

    public ApaEvent(Context context) {
        super(context);
    }

    @Override
    public void performEventAction() {
        // Taken before enrichment so the debug log reports how long building and storing the task
        // took.
        long startMillis = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        enrichParams(params);
        enrichEpoch(params);
        params.put(Event.KEY_SESSION_ID, Peak.getSessionId());
        String url = new UrlBuilder().buildUrl(ApaEvent.EVENT_TYPE, params);
        if (url != null) {
            try {
                DbOpenHelper.getInstance(context).createTask("url", url);
                long scheduledMillis = System.currentTimeMillis();
                PeakLog.d(TAG, "APA message scheduled in %d ms.", (scheduledMillis - startMillis));
            } catch (PeakApiException e) {
                PeakLog.e(TAG, "APA message scheduled failed.", e);
            }
        } else {
            PeakLog.w(TAG, "Ignoring APA message due to URL error");
        }
    }
}
