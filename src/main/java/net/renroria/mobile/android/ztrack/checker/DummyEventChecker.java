/*
 * An IEventChecker whose setMeldelixDB and start do nothing, so no record is ever checked or sent.
 */
package net.renroria.mobile.android.ztrack.checker;

import net.renroria.mobile.android.ztrack.db.IMeldelixDB;

public class DummyEventChecker implements IEventChecker {
    @Override
    public void setMeldelixDB(IMeldelixDB db) {

    }

    @Override
    public void start() {

    }
}
