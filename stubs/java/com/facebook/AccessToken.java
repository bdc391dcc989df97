// Stand-in for the Facebook SDK's AccessToken (not served); called members only.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A login token. The current token is the one LoginManager set at the last login; logOut clears
 * it. A null expiry date never expires.
 */
public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final Set<String> permissions;
    private final Date expires;
    private final Date dataAccessExpirationTime;

    /**
     * applicationId, userId, accessTokenSource, declinedPermissions, expiredPermissions and
     * lastRefreshTime are accepted and not used.
     */
    public AccessToken(String accessToken, String applicationId, String userId,
                       Collection<String> permissions, Collection<String> declinedPermissions,
                       Collection<String> expiredPermissions, Object accessTokenSource,
                       Date expirationTime, Date lastRefreshTime, Date dataAccessExpirationTime) {
        this.token = accessToken;
        this.permissions = permissions == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.expires = expirationTime;
        this.dataAccessExpirationTime = dataAccessExpirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }

    public Date getDataAccessExpirationTime() {
        return dataAccessExpirationTime;
    }

    public boolean isDataAccessExpired() {
        return dataAccessExpirationTime != null && new Date().after(dataAccessExpirationTime);
    }
}
