package net.renroria.mobile.android.ztrack.checker;

import net.renroria.mobile.android.ztrack.db.IMeldelixDB;

/**
 * Periodically reads stored records and hands them to the sender.
 */
public interface IEventChecker {

    /**
     * Must be set before the first periodic check runs.
     */
    void setMeldelixDB(IMeldelixDB meldelixDB);

    /**
     * Starts the periodic check. Called again to resume after the checker has shut itself down.
     */
    void start();
}
