/*
 * Runs login, privacy and social flows through a live Game and checks what reaches the engine, the
 * server and started activities. Each test starts a fresh Game with no Facebook token and a
 * cleared log. Teardown first waits for pending experiment fetches to answer, then stops the Game
 * and resets the token and friend list. Engine messages are awaited by prefix, and GDPR pages are
 * read from the WebView of a GDPRActivity built from the started intent. Experiment answers are
 * counted from CCPA log lines and compared with the server's request log. The login helper builds
 * a server answer with a chosen GDPR status.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import java.util.function.Predicate;

import net.renroria.mobile.android.gdpr.view.android.GDPRActivity;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Login, privacy and social jobs, through the running program. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final StandInServer server = Game.server;
    /**
     * Path of the experiment assignments endpoint, used for answers, waits and counts.
     */
    private static final String EOS = "/optimize/v3/assignments";

    private Game game;

    @Before
    public void start() {
        // Cleared so a token left by an earlier test cannot make this one start logged in to
        // Facebook.
        AccessToken.setCurrentAccessToken(null);
        // eosAnswers counts CCPA log lines, so the log must start empty for its count to match
        // this Game's requests.
        ShadowLog.clear();
        game = new Game();
    }

    @After
    public void stop() {
        // Waits for outstanding experiment fetches before stopping, so a late answer does not
        // reach the next test.
        settle();
        game.stop();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setFriends(new JSONArray());
    }

    @Test
    public void guestLoginReachesTheEngineAndStartsPrivacy() throws Exception {
        // The stored guest uid is sent as the uid parameter.
        OkeyPlusActivity.SetLongParam("g_uid", 4242L);
        OkeyPlusAuthorization.startGuestHttpLogin("secret");
        // The engine line ends with the GDPR flag, and the default login answer has GDPR on.
        String line = game.awaitEngine("guestHttpLoginSuccess ");

        StandInServer.Request login = server.last("/mobile_login.php");
        String deviceId = game.activity.getDeviceId_2();
        assertEquals("guest", login.param("login_type"));
        assertEquals("4242", login.param("uid"));
        assertEquals(deviceId, login.param("device_id"));
        // The hash is the MD5 of the device id followed by the secret passed in.
        assertEquals(ProtocolUtil.md5(deviceId + "secret"), login.param("hash"));
        assertEquals(String.valueOf(game.activity.buildInterface.getAppVersionCode()), login.param("version"));
        assertTrue(line.endsWith(" true"));
        // After login an experiment fetch is made, carrying the zt token from the login answer as
        // access_token.
        assertEquals("access_token=zt-4242", server.await(EOS, 5000).query);
        FacebookAPI.CheckFacebookAuth();
        game.awaitEngine("OnFacebookAuthResult true");
        // The Facebook status check sends the web token from the login answer in a token header.
        assertEquals("wt-4242", server.last("/facebook_status.php").header("token"));
    }

    @Test
    public void blockedPlayerGetsTheGdprPageInsteadOfTheLogin() throws Exception {
        // Status 2 means suspended, so the login ends in gdprBlocked rather than success.
        server.answer("/mobile_login.php", 200, login(2));
        OkeyPlusAuthorization.startGuestHttpLogin("secret");
        game.awaitEngine("gdprBlocked");

        // The suspended page is opened for zid 777 with a csUrl parameter.
        assertTrue(awaitPage().startsWith(server.url() + "/gdpr/popup/suspended.html?zid=777&csUrl="));
        // No success message reaches the engine for a blocked player.
        assertFalse(Game.engineLog().toString().contains("guestHttpLoginSuccess"));
    }

    @Test
    public void failedLoginAnswersTellTheEngine() throws Exception {
        // An answer with status false fails the login even with HTTP 200.
        server.answer("/mobile_login.php", 200, "{\"status\":false}");
        OkeyPlusAuthorization.startGuestHttpLogin("secret");
        game.awaitEngine("guestHttpLoginFailed");

        // The log is cleared so the next wait needs a new failure message.
        ShadowLog.clear();
        // An HTTP 503 fails both the guest and the Facebook login paths.
        server.answer("/mobile_login.php", 503, "busy");
        OkeyPlusAuthorization.startGuestHttpLogin("secret");
        game.awaitEngine("guestHttpLoginFailed");
        OkeyPlusAuthorization.startFacebookHttpLogin("secret");
        game.awaitEngine("facebookHttpLoginFailed");

        // An answer without the privacy parts still logs in, with GDPR off.
        server.answer("/mobile_login.php", 200, "{\"status\":true,\"web_token\":\"w1\"}");
        OkeyPlusAuthorization.startGuestHttpLogin("secret");
        assertTrue(game.awaitEngine("guestHttpLoginSuccess ").endsWith(" false"));
    }

    @Test
    public void facebookLoginReportsEachOutcomeThenLogsInToTheServer() throws Exception {
        // These two friends appear by id at the end of the success message.
        GraphRequest.setFriends(new JSONArray("[{\"id\":\"201\",\"name\":\"Ann\"},{\"id\":\"202\",\"name\":\"Bob\"}]"));
        // A cancelled login and an errored login both report OnLoginFailed.
        LoginManager.setNextLoginOutcome(LoginManager.Outcome.CANCEL);
        FacebookAPI.Login();
        game.awaitEngine("OnLoginFailed");
        ShadowLog.clear();
        LoginManager.setNextLoginOutcome(LoginManager.Outcome.ERROR);
        FacebookAPI.Login();
        game.awaitEngine("OnLoginFailed");

        // With no outcome set the next login succeeds, and the message lists the user, then the
        // friend ids.
        FacebookAPI.Login();
        assertEquals("OnLoginSuccess 100000000000001 Test User test.user@example.com [201, 202]",
                game.awaitEngine("OnLoginSuccess"));

        // The stored Facebook uid 77 is sent as uid.
        OkeyPlusActivity.SetLongParam("f_uid", 77L);
        OkeyPlusAuthorization.startFacebookHttpLogin("secret");
        assertTrue(game.awaitEngine("facebookHttpLoginSuccess ").endsWith(" true"));
        StandInServer.Request login = server.last("/mobile_login.php");
        assertEquals("facebook", login.param("login_type"));
        assertEquals("77", login.param("uid"));
        // The access token sent is the SDK's current one from the successful Facebook login.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), login.param("access_token"));
    }

    @Test
    public void facebookPictureAvailabilityAndSession() throws Exception {
        FacebookAPI.GetProfilePicture("201");
        // The engine gets the picture only after it has been fetched from the server's picture
        // path.
        assertEquals("OnPictureLoaded 201 pixels[65536] 128 128", game.awaitEngine("OnPictureLoaded"));
        assertNotNull(server.last("/201/picture"));

        // A body of 0 makes the status check report false to the engine.
        server.answer("/facebook_status.php", 200, "0");
        FacebookAPI.CheckFacebookAuth();
        game.awaitEngine("OnFacebookAuthResult false");

        FacebookAPI.Login();
        game.awaitEngine("OnLoginSuccess");
        // After a Facebook login, a restarted Game tells the engine its session is valid, and the
        // player stays a non-guest until Logout.
        game.stop();
        ShadowLog.clear();
        game = new Game();
        game.awaitEngine("SetSessionValid");
        assertFalse(OkeyPlusActivity.isGuest());
        FacebookAPI.Logout();
        // One frame lets the logout take effect before isGuest is read.
        game.frames(1);
        assertTrue(OkeyPlusActivity.isGuest());
    }

    @Test
    public void gdprRequestsOpenThePageOfTheirType() throws Exception {
        // Status 0 is a normal player, so login succeeds and GDPR requests can follow.
        server.answer("/mobile_login.php", 200, login(0));
        game.guestLogin();
        GDPRManager.setLanguage("tr");
        String popup = server.url() + "/gdpr/popup/";
        // The portal base URL is URI-encoded inside the page query.
        String portal = "&appId=5001&gdprBaseUrl=" + Uri.encode(server.url() + "/privacy");

        GDPRManager.dataRequested();
        String page = awaitPage();
        // A data-request page carries a six-digit pin, the encoded portal, csUrl, language tr and
        // banned=0.
        assertTrue(page, page.matches("\\Q" + popup + "dataRequest.html?zid=777&pin=\\E\\d{6}\\Q" + portal + "&csUrl=\\E.*&language=tr&banned=0"));
        // The banned variant differs only in banned=1.
        GDPRManager.dataRequestedForBannedUser();
        assertTrue(awaitPage().endsWith("&language=tr&banned=1"));
        GDPRManager.toBeDeleted();
        page = awaitPage();
        // The deletion page has no csUrl or banned parameter.
        assertTrue(page, page.matches("\\Q" + popup + "accountDeleted.html?zid=777&pin=\\E\\d{6}\\Q" + portal + "&language=tr\\E"));
        // The PIN request uses the zt token from the login answer.
        assertEquals("access_token=zt-777", server.last("/gdpr/pin").query);
    }

    @Test
    public void ccpaFollowsTheExperimentAndComesBackFromThePortal() throws Exception {
        server.answer(EOS, 200, "{\"data\":[{\"experiment\":\"ccpa_all_games\",\"variant\":\"OptedOut\"}]}");
        // Before any login nothing is blocked at launch.
        assertFalse(CCPAManager.shouldBlockForLaunch());
        server.answer("/mobile_login.php", 200, login(0));
        game.guestLogin();
        // After login the experiment answer makes CCPA block and show its button.
        assertTrue(Game.await(() -> CCPAManager.shouldBlock()));
        assertTrue(CCPAManager.shouldShowButton());
        // The fetch asked for the CCPA experiment by name.
        assertTrue(server.last(EOS).body.contains("ccpa_all_games"));

        // A CCPA request opens the privacy portal in a browser with the app, the player and a
        // six-digit pin.
        CCPAManager.ccpaRequested();
        Intent portal = awaitStarted(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertTrue(portal.getDataString().matches("https://privacy\\.example/portal/#/app/5001/player/777/ccpa\\?playerPin=\\d{6}"));
        // Pausing and resuming the activity, as on return from the portal, fetches the experiments
        // a second time.
        game.controller.pause().resume();
        Game.await(() -> eosAnswers() >= 2);
        // Exactly two fetches: one after login and one on resume.
        assertEquals(2, eosRequests());

        game.stop();
        // A new Game reads back the stored status and blocks at launch.
        game = new Game();
        assertTrue(CCPAManager.shouldBlockForLaunch());
    }

    @Test
    public void banListKeepsPlayersAcrossStarts() {
        // The list keeps each added id until it is removed.
        OkeyPlusBan.addPlayerToBanList("501");
        OkeyPlusBan.addPlayerToBanList("502");
        OkeyPlusBan.addPlayerToBanList("503");
        OkeyPlusBan.removePlayerFromBanList("501");
        assertFalse(OkeyPlusBan.isPlayerBanned("501"));
        game.stop();
        // A new Game reads the list back, so the two remaining ids survive and the removed one
        // stays out.
        game = new Game();
        assertTrue(OkeyPlusBan.isPlayerBanned("502") && OkeyPlusBan.isPlayerBanned("503"));
        assertFalse(OkeyPlusBan.isPlayerBanned("501"));
    }

    @Test
    public void deepLinkParametersTravelWithACampaignPurchase() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("okeyplus://buychips?campaign=spring&bonus=20"));
        // The manifest routes this scheme to the main activity.
        assertEquals(OkeyPlusActivity.class.getName(),
                game.activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The intent goes to the running activity, whose deep link action is the URI host.
        game.controller.newIntent(link);
        assertEquals("buychips", game.activity.getDeepLink().getAction());

        // The activity hands the store to OkeyPlusPurchase once a player is known.
        OkeyPlusActivity.initializeIab("4242");
        // The purchase logs the deep link's query as JSON, and the loop keeps the last such line.
        OkeyPlusPurchase.PurchaseGooglePlay("chips_10k", "order-1", "0.99", "990000", "USD", "4", 10000L);
        String dlj = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            int at = item.msg.indexOf("Deep link json : ");
            // Lines without the marker leave dlj unchanged.
            dlj = at < 0 ? dlj : item.msg.substring(at + "Deep link json : ".length());
        }
        // Query values arrive as strings, so bonus is "20".
        JSONObject parameters = new JSONObject(dlj);
        assertEquals("spring", parameters.getString("campaign"));
        assertEquals("20", parameters.getString("bonus"));
    }

    /** The next GDPR page opened, as GDPRActivity loads it. */
    private String awaitPage() {
        // Only intents with a GDPR type count; others started earlier are dropped.
        Intent page = awaitStarted(intent -> intent.hasExtra(GDPRActivity.GDPR_TYPE));
        // Building a GDPRActivity with the intent makes it load the page into its WebView.
        ActivityController<GDPRActivity> gdpr = Robolectric.buildActivity(GDPRActivity.class).setup().newIntent(page);
        ViewGroup layout = (ViewGroup) gdpr.get().findViewById(android.R.id.content);
        // The page's layout is the content view's first child, and the WebView is searched for
        // among its children.
        layout = (ViewGroup) layout.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof WebView) {
                return shadowOf((WebView) child).getLastLoadedUrl();
            }
        }
        throw new AssertionError("no page in " + layout);
    }

    /** The next started activity's intent that wanted accepts, waiting (bounded); the ones before it are dropped. */
    private Intent awaitStarted(Predicate<Intent> wanted) {
        // A one-element array lets the lambda hand back its result.
        Intent[] started = {null};
        // game.until repeats the check within a bound and returns false if nothing matched.
        assertTrue("no activity started", game.until(() -> {
            Intent next;
            // Drains started intents until one matches; intents that do not match are consumed and
            // lost.
            while (started[0] == null && (next = shadowOf(game.activity).getNextStartedActivity()) != null) {
                started[0] = wanted.test(next) ? next : null;
            }
            return started[0] != null;
        }));
        return started[0];
    }

    /** Waits (bounded) until every experiment fetch has answered CCPAManager, as a new activity replaces its services. */
    private static void settle() {
        // A fetch counts as answered once CCPA has logged a success or an error line for it.
        Game.await(() -> eosAnswers() >= eosRequests());
    }

    private static int eosAnswers() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CCPA")) {
            // A success line and a line starting with errorCode each count as one answer.
            count += item.msg.equals("eosLoadSucceeded!") || item.msg.startsWith("errorCode") ? 1 : 0;
        }
        return count;
    }

    private static int eosRequests() {
        int count = 0;
        for (StandInServer.Request request : server.requests()) {
            // Every request to the experiment path counts, including failed ones.
            count += request.path.equals(EOS) ? 1 : 0;
        }
        return count;
    }

    /** A login answer for player 777 with the given GDPR status (0 normal, 1 to be deleted, 2 suspended). */
    private static String login(int gdprStatus) {
        // Each URL points at the test server, so the pages, pins and portal the tests open resolve
        // there.
        String base = server.url();
        return "{\"status\":true,\"uid\":777,\"web_token\":\"wt-777\",\"client_access_token\":\"cat-777\""
                + ",\"meldelix\":{\"zid\":777,\"app_id\":\"5001\",\"ztoken\":\"zt-777\",\"cs_site_url\":\"" + base + "/cs\""
                + ",\"privacy_site_url\":\"" + base + "/privacy\",\"pin_generate_url\":\"" + base + "/gdpr/pin\"}"
                + ",\"gdpr\":{\"enabled\":true,\"current_status\":" + gdprStatus + ",\"popup_url\":\"" + base + "/gdpr/popup/\"}}";
    }
}
