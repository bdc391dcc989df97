/*
 * Builds a "pgr/" request from the common parameters, a seconds timestamp and the current session
 * id, then stores its URL as a "url" task in the local database; a null URL from UrlBuilder is
 * logged and dropped.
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

public class PgrEvent extends Event {

    private static final String EVENT_TYPE = "pgr/";

    public PgrEvent(Context context) {
        super(context);
    }

    @Override
    public void performEventAction() {
        // A fresh map on every call, so nothing from an earlier run carries over.
        Map<String, String> params = new HashMap<>();
        enrichParams(params);
        enrichEpoch(params);
        params.put(Event.KEY_SESSION_ID, Peak.getSessionId());
        String url = new UrlBuilder().buildUrl(PgrEvent.EVENT_TYPE, params);
        if (url != null) {
            try {
                DbOpenHelper.getInstance(context).createTask("url", url);
            } catch (PeakApiException e) {
                PeakLog.e(TAG, "PGR scheduled failed.", e);
            }
        } else {
            PeakLog.w(TAG, "Ignoring PGR message due to URL error");
        }
    }
}
