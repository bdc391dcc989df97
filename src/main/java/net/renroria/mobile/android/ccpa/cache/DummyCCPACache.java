/*
 * Holds zid-to-status pairs in memory only, for the life of the object, with no disk use.
 */
package net.renroria.mobile.android.ccpa.cache;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * In-memory implementation of ICCPACache.
 *
 */
public class DummyCCPACache implements ICCPACache {

    /**
     * A Hashtable, so a null zid or status makes save, hasZid or readStatus throw
     * NullPointerException.
     */
    protected Map<String, String> settings = new Hashtable<String, String>();

    @Override
    public void savePlayerStatus(String zid, String status) {
        settings.put(zid, status);
    }

    @Override
    public boolean hasZid(String zid) {
        return settings.containsKey(zid);
    }

    @Override
    public String readStatus(String zid) {
        return settings.get(zid);
    }

    @Override
    public Set<String> getKeys() {
        return settings.keySet();
    }

}
