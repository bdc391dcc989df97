/*
 * Periodic task that checks connectivity and asks its SyncerService to send stored tasks. It stops
 * the owning SimpleScheduler once a fixed running window has passed or a sync attempt throws.
 */
package net.renroria.peakapi.internal.tracker;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.utils.PeakUtils;

public class ServiceInvoker implements Runnable {

	private static final String TAG = "Peak-ServiceInvoker";

	private static final int MAXIMUM_RUNNING_TIME = 4;
	private final SyncerService syncer;
	/**
	 * Set in the constructor to the construction time plus MAXIMUM_RUNNING_TIME hours. Each run
	 * compares the current time against it, so a new invoker gets a fresh window.
	 */
	private GregorianCalendar autoShutdownTime = new GregorianCalendar();
	private final SimpleScheduler ownerScheduler;
	private final Context applicationContext;

	public ServiceInvoker(SimpleScheduler ownerScheduler, Context applicationContext) {
		autoShutdownTime.add(Calendar.HOUR_OF_DAY, MAXIMUM_RUNNING_TIME);
		this.ownerScheduler = ownerScheduler;
		this.applicationContext = applicationContext;
		syncer = new SyncerService(applicationContext);
	}

	@Override
	public void run() {
		final GregorianCalendar autoCalendar = new GregorianCalendar();
		if (autoCalendar.after(autoShutdownTime)) {
			PeakLog.d(TAG, "Auto stop activated.");
			ownerScheduler.stopScheduler();
		} else {
			try {
				boolean isOnline = PeakUtils.isOnline(applicationContext);
				if (isOnline) {
					syncer.sync();
				} else {PeakLog.d(TAG, "Syncing tasks requested however ignored due to connectivity problems.");}

			} catch (final Exception e) {
				// Any exception stops the whole scheduler, including the session timer, not just
				// this task.
				ownerScheduler.stopScheduler();
				PeakLog.e(TAG, "Can not invoke intent syncing service!");
			}
		}

	}
}
