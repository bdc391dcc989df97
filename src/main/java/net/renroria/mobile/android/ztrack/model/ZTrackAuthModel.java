package net.renroria.mobile.android.ztrack.model;

import net.renroria.mobile.android.ztrack.event.IZtrackEvent;

/**
 * The authenticated user as the tracker sees it. EMPTY_AUTH_MODEL is the logged-out sentinel,
 * compared by identity. meldelixId and userId must be numeric strings for the snuid mapping, and
 * appId must be set before records are sent (it becomes the app-id header).
 */
public class ZTrackAuthModel {
    public static final ZTrackAuthModel EMPTY_AUTH_MODEL = new ZTrackAuthModel();

    public String meldelixId = "";
    public String appToken = "";
    public String appId = "";
    public String userId = "";
    public String firstName = "";
    public String lastName = "";
    public String userName = "";
    public String emailAddress = "";
    public IZtrackEvent.SocialNetworkType type = IZtrackEvent.SocialNetworkType.Guest;
}
