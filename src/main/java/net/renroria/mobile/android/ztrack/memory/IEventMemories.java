package net.renroria.mobile.android.ztrack.memory;

/**
 * Values the tracker keeps across launches: install time, associations, adjust id and the last
 * authenticated user's credentials.
 */
public interface IEventMemories {

    /**
     * Saves the current time as install time, only the first time.
     */
    void saveInstallTime();

    void saveAssociatedMeldelixId(String meldelixId);

    void saveAdjustId(String adjustId);

    void saveAuthenticatedUsersMeldelixId(String meldelixId);

    void saveAuthenticatedUsersAppToken(String appToken);

    void installEventSent();

    boolean isInstallEventSent();

    boolean isMeldelixIdAssociated(String meldelixId);

    /**
     * 0 when no install time was saved.
     */
    long getInstallTime();

    String getAdjustId();

    String getLatestZid();

    String getLatestAppToken();
}
