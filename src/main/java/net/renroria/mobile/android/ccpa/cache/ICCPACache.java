/*
 * Maps a player zid to a CCPA status string; getKeys lists the zids it holds.
 */
package net.renroria.mobile.android.ccpa.cache;

import java.util.Set;

/**
 * CCPA status per player zid.
 */
public interface ICCPACache {

    void savePlayerStatus(String zid, String status);

    boolean hasZid(String zid);

    String readStatus(String zid);

    Set<String> getKeys();
}
