package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;

import com.facebook.AccessToken;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.renroria.OkeyPlus.rating.RatingManager;
import net.renroria.mobile.android.gdpr.view.android.GDPRActivity;
import net.renroria.mobile.android.ztrack.db.MeldelixDB;
import standin.StandInServer;

/** Feedback, complaint, server message, language, rating and server switch, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends GameCase {
    private final StandInServer server = Game.server;

    @After
    public void logOut() {
        // Without this, a login in one test would carry over, and the next test would not start as
        // a guest.
        AccessToken.setCurrentAccessToken(null);
    }

    private static File[] screenshots() {
        // Only the .jpeg files in the app's external files directory. Callers take index 0, so a
        // screenshot must already exist.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".jpeg"));
    }

    @Test
    public void feedbackCarriesTheScreenshotAndTheSessionLogs() throws Exception {
        OkeyPlusSupport.takeScreenshot();
        File shot = screenshots()[0];
        byte[] jpeg = Files.readAllBytes(shot.toPath());
        // The first two bytes must be the JPEG start-of-image marker, 0xFF followed by 0xD8.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The screenshot must be exactly the game view's size.
        assertEquals(game.activity.gameView.getWidth(), decoded.getWidth());
        assertEquals(game.activity.gameView.getHeight(), decoded.getHeight());
        OkeyPlusSupport.deleteScreenshot();
        // Deletion does not finish before the call returns, so the test polls for the file to
        // disappear.
        assertTrue(Game.await(() -> !shot.exists()));

        OkeyPlusSupport.takeScreenshot();
        String name = screenshots()[0].getName();
        OkeyPlusSupport.send("42", "1700000000", "h4sh", "Oyun dondu", "oyuncu@example.com");
        game.awaitEngine("OnSendSuccess");

        StandInServer.Request upload = server.last("/image.php");
        assertTrue(upload.body.contains("name=\"Filedata\"; filename=\"" + name + "\""));
        assertTrue(upload.body, upload.body.contains("client_os=android"));
        // The upload's path parameter names the folder: two digits, one or two digits, and four
        // digits, joined by dashes.
        String folder = upload.param("path");
        assertTrue(folder, folder.matches("\\d\\d-\\d{1,2}-\\d{4}"));
        StandInServer.Request report = server.last("/bugReport.php");
        // The report links the screenshot as server URL + /scr/ + folder + / + file name, so the
        // folder must match the upload's.
        assertEquals(server.url() + "/scr/" + folder + "/" + name, report.param("screenshot"));
        // The user's text follows a first line built as "v.<something> - <something>, os:
        // <something>".
        assertTrue(report.param("usermsg").matches("v\\..* - .*, os: .*\nOyun dondu"));
        assertEquals("oyuncu@example.com", report.param("email"));
        assertEquals("42", report.param("uid"));
        assertEquals("h4sh", report.param("hash"));
        assertNotNull(report.param("msg"));
    }

    @Test
    public void feedbackAnsweredWithAServerErrorFails() throws Exception {
        // A 500 from the report endpoint must end in OnSendFailed and never in OnSendSuccess.
        server.answer("/bugReport.php", 500, "");
        OkeyPlusSupport.sendWithoutScreenshot("42", "1700000000", "h4sh", "Oyun dondu", "oyuncu@example.com");

        game.awaitEngine("OnSendFailed");
        assertFalse(Game.engineLog().contains("OnSendSuccess"));
        // With no screenshot, the link stops at /scr/ and has no folder or file name.
        assertEquals(server.url() + "/scr/", server.last("/bugReport.php").param("screenshot"));
    }

    @Test
    public void complaintSucceedsOnlyOnTheAnswerOne() throws Exception {
        OkeyPlusComplaint.sendComplaintMessage("42", "77", "3", "kufur", "chat log");
        game.awaitEngine("sendComplaintMessageCallback true");
        StandInServer.Request report = server.last("/profileReport.php");
        assertEquals("77", report.param("userId"));
        assertEquals("kufur", report.param("messageTxt"));
        assertEquals("chat log", report.param("chatStr"));

        server.answer("/profileReport.php", 200, "ERR1");
        OkeyPlusComplaint.sendComplaintMessage("42", "77", "3", "kufur", "chat log");
        game.awaitEngine("sendComplaintMessageCallback false");
    }

    @Test
    public void serverMessageLeavesOutAButtonWithoutTextAndOpensALink() {
        // The two empty arguments leave out the left button. The link goes with the "Oku" button,
        // which is the positive one.
        OkeyPlusSupport.ShowMessage("Bakim var", "", "", "Oku", "https://game.example/news");
        // Lets the activity show the dialog before the shadow looks for it.
        game.frames(1);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bakim var", shadowOf(dialog).getMessage());
        Button left = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(left == null || left.getVisibility() != Button.VISIBLE);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent opened = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://game.example/news", opened.getDataString());
    }

    @Test
    public void choosingALanguageStoresItAndTellsGdprZtrackAndTheEngine() throws Exception {
        assertEquals("en", OkeyPlusSupport.getPreferredLanguage());
        OkeyPlusSupport.displayLanguageSelectionWidget();
        game.frames(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Two languages are offered. English is at index 1, so clicking index 0 selects "tr", as
        // the engine line expects.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals(game.activity.getString(R.string.language_select_english), dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog).clickOnItem(0);

        game.awaitEngine("OnPreferredLanguageChanged tr");
        assertEquals("tr", OkeyPlusSupport.getPreferredLanguage());
        MeldelixDB db = MeldelixDB.getInstance(game.activity);
        // The ztrack row for game_locale carries the full locale "tr_TR", not just "tr". The test
        // polls because the row is written later.
        assertTrue("ztrack never got the language \"tr_TR\"", Game.await(() -> ZTrackTest.stored(db).stream()
                .anyMatch(row -> row.contains("game_locale") && row.contains("\"tr_TR\""))));
        GDPRManager.suspended();
        Intent gdpr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been started before, so this skips to the first intent that
        // carries the GDPR language extra.
        while (gdpr != null && !gdpr.hasExtra(GDPRActivity.GDPR_LANGUAGE)) {
            gdpr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("tr", gdpr.getStringExtra(GDPRActivity.GDPR_LANGUAGE));
    }

    @Test
    public void languageIsCheckedOncePerInstallAndTheSameChoiceChangesNothing() {
        Locale before = Locale.getDefault();
        try {
            // A Turkish device locale during the check still leaves "en", so the check does not
            // pick the language again. The finally block restores the default locale for later
            // tests.
            Locale.setDefault(new Locale("tr", "TR"));
            OkeyPlusSupport.doInitialLanguageCheck();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("en", OkeyPlusSupport.getPreferredLanguage());

        OkeyPlusSupport.displayLanguageSelectionWidget();
        game.frames(1);
        // Index 1 is English, the language already in use. Two frames later, no change has been
        // reported to the engine.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        game.frames(2);
        assertTrue(Game.engineLines("OnPreferredLanguageChanged").isEmpty());
    }

    /**
     * Logs in through Facebook and waits for the engine's success line. The rating dialog is only
     * shown after a login.
     */
    private void facebookLogin() {
        FacebookAPI.Login();
        game.awaitEngine("OnLoginSuccess");
    }

    @Test
    public void ratingYesOpensTheStorePageOnceForAnId() {
        facebookLogin();
        RatingManager.displayRatingDialogIfNecessary();
        game.frames(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.activity.getString(R.string.app_rating_title), shadowOf(dialog).getTitle());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Yes opens the store's market: URI for this package.
        assertEquals("market://details?id=" + game.activity.getPackageName(), store.getDataString());

        // Resetting the shadow means a null latest dialog afterwards proves no new dialog was
        // shown.
        ShadowAlertDialog.reset();
        RatingManager.displayRatingDialogIfNecessary();
        game.frames(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratingSkipsGuestsAndWaitsFifteenDaysAfterNo() {
        // As a guest, no rating dialog appears.
        RatingManager.displayRatingDialogIfNecessary();
        game.frames(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        facebookLogin();
        RatingManager.displayRatingDialogIfNecessary();
        game.frames(1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        ShadowAlertDialog.reset();
        RatingManager.displayRatingDialogIfNecessary();
        game.frames(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Sets the stored "No" time to 16 days ago, one day past the 15-day wait, so the dialog
        // shows again. commit() writes it before the check runs.
        game.activity.getSharedPreferences(OkeyPlusActivity.class.getName(), 0).edit()
                .putLong(RatingManager.RATING_CANCELED_TIME_KEY, System.currentTimeMillis() - 16 * RatingManager.ONE_DAY).commit();
        RatingManager.displayRatingDialogIfNecessary();
        game.frames(1);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverSwitchRepointsTheClient() {
        try {
            // Type 1 selects the dev host and type 2 the test host.
            ConnectionManager.changeConnectionType(1);
            assertEquals("https://dev.game.example/profileReport.php", ConnectionManager.reportUrl());
            ConnectionManager.changeConnectionType(2);
            assertEquals("https://test.game.example/bugReport.php", ConnectionManager.feedbackPostUrl());
            assertFalse(ConnectionManager.isProd());
        } finally {
            ConnectionManager.changeConnectionType(0);
        }
        assertTrue(ConnectionManager.isProd());
        assertEquals(server.url() + "/profileReport.php", ConnectionManager.reportUrl());
    }
}
