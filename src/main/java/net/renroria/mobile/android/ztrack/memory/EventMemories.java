/*
 * Keeps install, identity and token values in preferences, with each value also cached in a field.
 * A null field means not yet loaded, so the first getter call reads the preference and later calls
 * return the cached value. Each save updates both the field and the preference, which keeps the
 * two in step. Associated-ID flags are not cached and are read from preferences on every check.
 */
package net.renroria.mobile.android.ztrack.memory;

import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.android.ztrack.time.TimeUtil;

public class EventMemories implements IEventMemories {
    private final static String INSTALL_TIME = "INSTALL_TIME";
    /**
     * One boolean prefs key per ID, so "abc" gives "ASSOCIATE_MELDELIX_ID_abc".
     */
    private final static String ASSOCIATE_MELDELIX_ID_KEY = "ASSOCIATE_MELDELIX_ID_%s";
    private final static String ADJUST_ID_KEY = "ADJUST_ID_KEY";
    private final static String AUTH_ZID = "AUTH_ZID";
    private final static String AUTH_APP_TOKEN = "AUTH_APP_TOKEN";
    private final static String INSTALL_EVENT_SENT = "INSTALL_EVENT_SENT";


    private IPrefs prefs;

    private String authAppToken;
    private String authZid;
    private String adjustId;
    private Long installTime;
    private Boolean isInstallEventSent;

    public EventMemories(IPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void saveInstallTime() {
        // Zero is the default for a missing install time, so the time is recorded only once; later
        // calls keep the first value.
        if (getInstallTime() == 0) {
            installTime = TimeUtil.now();
            ZLog.d("install time saved as : " + installTime);
            prefs.saveLong(INSTALL_TIME, installTime);
        }
    }

    @Override
    public void saveAssociatedMeldelixId(String meldelixId) {
        String assocKey = String.format(ASSOCIATE_MELDELIX_ID_KEY, meldelixId);
        ZLog.d("assocKey saved as : " + assocKey);
        prefs.saveBoolean(assocKey, Boolean.TRUE);
    }

    @Override
    public void saveAdjustId(String adjustId) {
        // Compares against the loaded value, which is "" when none is stored, so storage is
        // written only when the ID actually changes.
        if (!getAdjustId().equals(adjustId)) {
            prefs.saveString(ADJUST_ID_KEY, adjustId);
            this.adjustId = adjustId;
        }
    }

    @Override
    public void saveAuthenticatedUsersMeldelixId(String authZid) {
        this.authZid = authZid;
        prefs.saveString(AUTH_ZID, authZid);
    }

    @Override
    public void saveAuthenticatedUsersAppToken(String authAppToken) {
        this.authAppToken = authAppToken;
        prefs.saveString(AUTH_APP_TOKEN, authAppToken);
    }

    @Override
    public void installEventSent() {
        isInstallEventSent = true;
        prefs.saveBoolean(INSTALL_EVENT_SENT, true);
    }

    @Override
    public boolean isInstallEventSent() {
        // Boolean instead of boolean, so null can mark the flag as not yet read.
        if (isInstallEventSent == null) {
            isInstallEventSent = prefs.getBoolean(INSTALL_EVENT_SENT, false);
        }
        return isInstallEventSent;
    }

    @Override
    public boolean isMeldelixIdAssociated(String meldelixId) {
        String key = String.format(ASSOCIATE_MELDELIX_ID_KEY, meldelixId);
        return prefs.getBoolean(key, false);
    }

    @Override
    public long getInstallTime() {
        if (this.installTime == null) {
            // Returns 0 when no install time was ever saved.
            this.installTime = prefs.getLong(INSTALL_TIME, 0);
        }
        return this.installTime;
    }

    @Override
    public String getAdjustId() {
        if (adjustId == null) {
            // An empty string stands for "no ID stored", so callers never receive null from here.
            this.adjustId = prefs.getString(ADJUST_ID_KEY, "");
        }
        return adjustId;
    }

    @Override
    public String getLatestZid() {
        if (authZid == null) {
            // Returns "" until saveAuthenticatedUsersMeldelixId is called, and afterwards the
            // latest saved ID.
            this.authZid = prefs.getString(AUTH_ZID, "");
        }
        return authZid;
    }

    @Override
    public String getLatestAppToken() {
        if (authAppToken == null) {
            this.authAppToken = prefs.getString(AUTH_APP_TOKEN, "");
        }
        return authAppToken;
    }
}
