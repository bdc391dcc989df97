/*
 * Checks the library-level rules behind login, privacy and social features without driving the
 * whole game. It covers the Facebook providers with GraphRequest answers set by hand,
 * invitable-friend parsing, the GDPR model built from a login answer, and the CCPA cache's
 * persistence. It also covers the experiment and PIN fetchers, which use the program's HTTP client
 * against Game.server. Fetch outcomes reach the Answers listener, which records them as strings in
 * arrival order so tests can wait for a count and compare whole sequences. Only the last two tests
 * start a Game, and the @After method stops it when one was made.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import net.renroria.OkeyPlus.model.GDPRModel;
import net.renroria.mobile.android.ccpa.cache.AndroidCCPACache;
import net.renroria.mobile.android.eos.AndroidEOS;
import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.EOSData;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.model.InvitableFacebookFriend;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookFriendDataProvider;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookGameDataProvider;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookProfileDataProvider;
import net.renroria.mobile.android.facebook.provider.response.AchievementsResponse;
import net.renroria.mobile.android.facebook.provider.response.InstalledFriendsResponse;
import net.renroria.mobile.android.facebook.provider.response.InvitableFriendsResponse;
import net.renroria.mobile.android.facebook.provider.response.ProfileDataResponse;
import net.renroria.mobile.android.facebook.provider.response.ScoreResponse;
import net.renroria.mobile.android.gdpr.pin.GDPRPin;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.log.AndroidLogger;
import net.renroria.mobile.android.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The rules the login, privacy and social jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private static final Logger log = new AndroidLogger();
    /**
     * A live token holding public_profile; the remaining constructor arguments are left null.
     */
    private static final AccessToken token = new AccessToken("t", "app", "42", Arrays.asList("public_profile"),
            null, null, null, null, null, null);
    /**
     * An expiry at epoch time 0 makes this token already expired, which each provider refuses.
     */
    private static final AccessToken expired = new AccessToken("t", "app", "42", null, null, null, null, new Date(0), null, null);
    /**
     * The shared server that the program's HTTP client talks to; tests set its answers per path
     * and read back the requests it got.
     */
    private static final StandInServer server = Game.server;

    /** Started by the tests that need the program's HTTP client. */
    private Game game;

    @After
    public void stop() {
        // Null when the test never needed the HTTP client, so there is nothing to stop.
        if (game != null) {
            game.stop();
        }
    }

    @Test
    public void facebookProfileAndInstalledFriends() throws Exception {
        // An expired token gives a failed response with no user and a message asking for an active
        // access token.
        ProfileDataResponse refused = new AndroidFacebookProfileDataProvider().getMyProfileData(expired);
        assertFalse(refused.isSuccessful());
        assertNull(refused.getFacebookUser());
        assertTrue(refused.getErrorMessage().contains("active access token"));

        AndroidFacebookFriendDataProvider friends = new AndroidFacebookFriendDataProvider(log);
        try {
            // The second entry is a bare string rather than a user object, so the whole list fails
            // and no friend is kept.
            GraphRequest.setFriends(new JSONArray("[{\"id\":\"7\"},\"not a user\"]"));
            InstalledFriendsResponse malformed = friends.getInstalledFriends(token);
            assertFalse(malformed.isSuccessful());
            assertTrue(malformed.getInstalledFriends().isEmpty());
        } finally {
            // Reset in finally because setFriends changes static state that other tests would
            // otherwise inherit.
            GraphRequest.setFriends(new JSONArray());
        }
        // An expired token yields a response that carries an error.
        assertNotNull(friends.getInstalledFriends(expired).getError());
    }

    @Test
    public void facebookScoresAndAchievements() throws Exception {
        // Both flags true let score and achievement requests run; with both false, as at the end
        // of this test, getScore returns the shared empty response.
        AndroidFacebookGameDataProvider games = new AndroidFacebookGameDataProvider(log, true, true);
        try {
            GraphRequest.setAnswer("42/scores", new JSONObject("{\"data\":[{\"score\":1200},{\"score\":5}]}"));
            // Of the two scores 1200 is expected; it is both the first entry and the larger one.
            assertEquals(1200, games.getScore(token, "42").getScore());
            GraphRequest.setAnswer("42/achievements",
                    new JSONObject("{\"data\":[{\"data\":{\"achievement\":{\"title\":\"Win\",\"url\":\"u1\",\"id\":\"a1\"}}}]}"));
            // Each achievement sits under data.data.achievement, and its title, url and id fill
            // the model.
            assertEquals("[AchievementModel{id='a1', title='Win', url='u1'}]",
                    games.getAchievements(token, "42").getAchievements().toString());
            // An entry with no achievement object fails the whole response.
            GraphRequest.setAnswer("42/achievements", new JSONObject("{\"data\":[{\"data\":{}}]}"));
            assertFalse(games.getAchievements(token, "42").isSuccessful());
        } finally {
            GraphRequest.setAnswer("42/scores", null);
            GraphRequest.setAnswer("42/achievements", null);
        }
        // With the hand-set answers cleared, the default answer still succeeds.
        assertTrue(games.getScore(token, "42").isSuccessful());
        ScoreResponse refused = games.getScore(expired, "42");
        assertFalse(refused.isSuccessful());
        assertNotNull(refused.getError());
        // For an expired token, achievements fail without an error object, unlike scores.
        AchievementsResponse refusedAchievements = games.getAchievements(expired, "42");
        assertFalse(refusedAchievements.isSuccessful());
        assertNull(refusedAchievements.getError());
        // assertSame shows that the empty response is one shared instance.
        assertSame(ScoreResponse.empty(), new AndroidFacebookGameDataProvider(log, false, false).getScore(token, "42"));
    }

    @Test
    public void invitableFriends() throws Exception {
        // Three friends whose id becomes the invite token; only the first one's picture is a
        // silhouette.
        JSONArray invitable = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            invitable.put(new JSONObject("{\"id\":\"tok" + i + "\",\"name\":\"F" + i + "\","
                    + "\"picture\":{\"data\":{\"url\":\"http://p/" + i + "\",\"is_silhouette\":" + (i == 1) + "}}}"));
        }
        // A limit of 5, above the list size, keeps all three in order.
        List<InvitableFacebookFriend> all = InvitableFacebookFriend.buildFriendList(invitable, 5);
        assertEquals(3, all.size());
        assertEquals("tok1", all.get(0).getInviteToken());
        assertEquals("http://p/1", all.get(0).getProfilePictureUrl());
        assertTrue(all.get(0).isSilhouette());
        // A limit of 2 keeps two distinct friends; comparing as a set ignores their order.
        assertEquals(2, new HashSet<>(InvitableFacebookFriend.buildFriendList(invitable, 2)).size());
        // The fourth friend has no picture, which throws JSONException instead of being skipped.
        invitable.put(new JSONObject("{\"id\":\"tok4\",\"name\":\"F4\"}"));
        try {
            InvitableFacebookFriend.buildFriendList(invitable, 4);
            throw new AssertionError("a friend without a picture was accepted");
        } catch (JSONException expected) {
            // one malformed friend fails the list
        }
        // fail keeps the request error's message and gives an empty friend list.
        InvitableFriendsResponse failed = InvitableFriendsResponse.fail(new FacebookRequestError("quota"));
        assertFalse(failed.isSuccessful());
        assertTrue(failed.getErrorMessage().contains("quota"));
        assertTrue(failed.getInvitableFriendList().isEmpty());
    }

    @Test
    public void gdprModelFromTheLoginAnswer() throws Exception {
        // The meldelix block supplies ids and URLs; gdpr.current_status 1 marks the player to be
        // deleted.
        JSONObject login = new JSONObject("{\"status\":true,\"meldelix\":{\"zid\":777,\"app_id\":\"5001\",\"ztoken\":\"zt\","
                + "\"cs_site_url\":\"cs\",\"privacy_site_url\":\"portal\",\"pin_generate_url\":\"pin\"},"
                + "\"gdpr\":{\"enabled\":true,\"current_status\":1,\"popup_url\":\"popup/\"}}");
        GDPRModel toBeDeleted = GDPRModel.buildFromJson(login);
        // zid 777 arrives as a JSON number but is kept as the string "777".
        assertEquals(Arrays.asList("5001", "777", "zt", "cs", "portal", "popup/", "pin"), Arrays.asList(toBeDeleted.gdprData.appId,
                toBeDeleted.gdprData.meldelixId, toBeDeleted.gdprData.authToken, toBeDeleted.gdprData.csUrl,
                toBeDeleted.gdprData.gdprPortalUrl, toBeDeleted.gdprData.popupUrl, toBeDeleted.gdprData.pinServiceUrl));
        assertTrue(toBeDeleted.enabled);
        // Status 1 counts as blocked as well as to be deleted, but not as suspended.
        assertTrue(toBeDeleted.isPlayerToBeDeleted() && toBeDeleted.isPlayerBlocked() && !toBeDeleted.isPlayerSuspended());

        // Without the gdpr block no data object is built even though meldelix is present, GDPR is
        // off, and nothing is blocked.
        login.remove("gdpr");
        GDPRModel partial = GDPRModel.buildFromJson(login);
        assertNull(partial.gdprData);
        assertFalse(partial.enabled || partial.isPlayerBlocked());
    }

    @Test
    public void ccpaCacheKeepsTheStatusOfEachPlayer() {
        // init hands the cache the application context before any status is saved.
        AndroidCCPACache cache = new AndroidCCPACache(log);
        cache.init(RuntimeEnvironment.getApplication());
        cache.savePlayerStatus("z1", "OptedOut");
        cache.savePlayerStatus("z2", "control");
        // Saving z1 again replaces OptedOut with OptedIn instead of adding a second entry.
        cache.savePlayerStatus("z1", "OptedIn");

        // A second instance reads what the first one wrote, so statuses outlive the object that
        // saved them.
        AndroidCCPACache reread = new AndroidCCPACache(log);
        reread.init(RuntimeEnvironment.getApplication());
        assertEquals("OptedIn", reread.readStatus("z1"));
        assertEquals("control", reread.readStatus("z2"));
        assertFalse(reread.hasZid("z3"));
        // getKeys holds each saved zid once: z1 and z2.
        assertEquals(new HashSet<>(Arrays.asList("z1", "z2")), reread.getKeys());
    }

    @Test
    public void eosReportsEachFetchOnce() throws Exception {
        // The Game is started only for its HTTP client and logger.
        game = new Game();
        AndroidEOS eos = new AndroidEOS(game.activity.http, game.activity.log);
        EOSConfig config = new EOSConfig("tok", "5001", "u1", "z1", EOSConfig.Environment.Development);
        config.addExperiment("ccpa_all_games");
        Answers outcomes = new Answers();

        // The server's default answer assigns ccpa_all_games the control variant.
        eos.fetchExperiments(config, outcomes);
        outcomes.await(1);
        assertEquals("control", eos.getExperiment("ccpa_all_games").variant);
        // An unknown experiment returns the shared EMPTY value rather than null.
        assertSame(EOSData.EMPTY, eos.getExperiment("other"));

        // An answer with no assignments is reported as a failure with code -1 and the raw body,
        // and it clears the earlier control assignment.
        server.answer("/optimize/v3/assignments", 200, "{\"assignments\":[]}");
        eos.fetchExperiments(config, outcomes);
        outcomes.await(2);
        assertSame(EOSData.EMPTY, eos.getExperiment("ccpa_all_games"));
        // An HTTP 503 is reported with that code and body.
        server.answer("/optimize/v3/assignments", 503, "down");
        eos.fetchExperiments(config, outcomes);
        outcomes.await(3);
        // Each fetch reports exactly once, so three fetches give three entries in order.
        assertEquals(Arrays.asList("succeeded", "failed -1 {\"assignments\":[]}", "failed 503 down"), outcomes.got);
    }

    @Test
    public void gdprPinIsFetchedOnceUntilReset() throws Exception {
        game = new Game();
        GDPRPin pin = new GDPRPin(game.activity.http, game.activity.log);
        Answers pins = new Answers();
        String url = server.url() + "/gdpr/pin";

        pin.get(url, "5001", "777", "tok", pins);
        pins.await(1);
        pin.get(url, "5001", "777", "tok", pins);
        pins.await(2);
        // The second answer equals the first; the request count at the end shows it needed no
        // second request.
        assertEquals(pins.got.get(0), pins.got.get(1));
        // The request body is JSON carrying appId and zid.
        JSONObject asked = new JSONObject(server.last("/gdpr/pin").body);
        assertEquals("5001 777", asked.getString("appId") + " " + asked.getString("zid"));

        // reset drops the cached pin, so the next get asks the server again.
        pin.reset();
        // An HTTP 500 gives onPinIssue and is not cached, so the next get asks again and receives
        // 123456.
        server.answer("/gdpr/pin", 500, "");
        pin.get(url, "5001", "777", "tok", pins);
        pins.await(3);
        server.answer("/gdpr/pin", 200, "{\"pin\":\"123456\"}");
        pin.get(url, "5001", "777", "tok", pins);
        pins.await(4);
        assertEquals(Arrays.asList("issue", "123456"), pins.got.subList(2, 4));
        // Three requests: the first fetch, the failing one and the retry; the cached second call
        // made none.
        assertEquals(3, server.requests().stream().filter(request -> request.path.equals("/gdpr/pin")).count());
    }

    /** What each fetch answered, in order. */
    private static final class Answers implements IEOS.EOSListener, GDPRPinInterface.PinCallback {
        /**
         * Synchronized because callbacks may arrive on threads other than the test's.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void eosLoadSucceeded() {
            got.add("succeeded");
        }

        @Override
        public void eosLoadFailed(int errorCode, String error) {
            // The code and message are joined into one string so a test can compare whole
            // sequences.
            got.add("failed " + errorCode + " " + error);
        }

        @Override
        public void onPinReceived(String pin) {
            got.add(pin);
        }

        @Override
        public void onPinIssue() {
            got.add("issue");
        }

        /**
         * Waits for at least count answers in total, not count new ones, so callers pass the
         * running total.
         */
        void await(int count) throws InterruptedException {
            Game.await(() -> got.size() >= count);
            // Game.await's wait is bounded and may end without an answer; this turns that into a
            // failure that prints what did arrive.
            assertTrue("no answer: " + got, got.size() >= count);
        }
    }
}
