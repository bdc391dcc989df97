/*
 * Drives the game's sound, web popup and image code under Robolectric and checks what the Android
 * shadows recorded. The sound test registers media info for the lobby resource and a create
 * listener before any player exists. Each MediaPlayer the code builds then lands in a list in
 * creation order, and pause and resume show the first one released and a second one started. The
 * popup tests build each popup activity from the intent the game started, then hand URLs straight
 * to its WebViewClient. The image test waits on engine log lines instead of reading activity
 * state.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sounds, the web popups and the partner and gift images. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends GameCase {

    @Test
    public void soundsPlayTheLobbyLoopsAndFollowsPauseAndTheDeviceVibrates() throws Exception {
        // The shadow player fails on setDataSource for a source with no registered media info, so
        // the lobby URI is registered first with a length of 1000 ms and no preparation delay; the
        // URI addresses the raw resource by id through the android.resource scheme.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game.activity,
                Uri.parse("android.resource://" + game.activity.getPackageName() + "/" + R.raw.lobby)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> lobbies = new ArrayList<>();
        // Must be installed before playLobby so no player is missed; entry 0 is the player made
        // now, entry 1 the one made after resume.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lobbies.add(player));
        OkeyPlusSound.playSon5();
        OkeyPlusSound.playWin();
        OkeyPlusSound.playLose();
        OkeyPlusSound.playThrow();
        OkeyPlusSound.playBonus();
        OkeyPlusSound.playClick();
        OkeyPlusSound.playLobby();
        OkeyPlusSound.vibrate();
        // One frame lets whatever the calls posted run before the shadows are read.
        game.frames(1);

        // The SoundPool sits in a private static field; get(null) works only because it is static.
        Field pool = OkeyPlusSound.class.getDeclaredField("m_soundPool");
        pool.setAccessible(true);
        // The resources match the play calls above in order: son5, win, lose, throw, bonus, click.
        for (int sound : new int[] {R.raw.son5, R.raw.alkis, R.raw.lost, R.raw.dpiecem, R.raw.coins, R.raw.click}) {
            assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(sound));
        }
        // The lobby sound must both play and loop.
        assertTrue(lobbies.get(0).isPlaying() && lobbies.get(0).isLooping());
        // The shadow vibrator records how long vibrate() asked for, here 300 ms.
        assertEquals(300, shadowOf((Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Pausing releases the lobby player (END), not merely pausing it, so resume has to create
        // a second player, which is why entry 1 is checked next.
        game.controller.pause();
        game.frames(1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lobbies.get(0)).getState());
        game.controller.resume();
        game.frames(1);
        assertTrue(lobbies.get(1).isPlaying());
        // Stopping releases the second player the same way.
        OkeyPlusSound.stopLobby();
        game.frames(1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lobbies.get(1)).getState());
    }

    @Test
    public void partnerPopupShowsTheUrlOpensRedirectsWarnsOnSslAndCloses() {
        String page = Game.server.url() + "/partner";
        OkeyPlusActivity.openPartnerPopup(page);
        // openPartnerPopup only starts an intent; the popup is built from that intent and run
        // through create, start and resume by setup().
        PartnerActivity popup = Robolectric.buildActivity(PartnerActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup().get();
        WebView web = popup.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The popup loads exactly the URL it was opened with.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A URL with go=1 and a percent-encoded redirect_url opens the decoded redirect in an
        // ACTION_VIEW intent, which is started from the application, not from the popup.
        client.shouldOverrideUrlLoading(web, page + "?go=1&redirect_url=https%3A%2F%2Fshop.example%2Fokey%3Fref%3D7");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/okey?ref=7", browser.getDataString());

        boolean[] cancelled = {false};
        // Only cancel is overridden; the flag shows the warning's positive button cancels the
        // load.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(popup.getString(R.string.ssl_header), shadowOf(warning).getTitle());
        click(warning, AlertDialog.BUTTON_POSITIVE);
        assertTrue(cancelled[0]);
        // Answering the SSL warning leaves the popup open.
        assertFalse(popup.isFinishing());

        // A URL with ?close finishes the popup, and one frame later the engine log holds
        // OnPartnerPopupClose.
        client.shouldOverrideUrlLoading(web, page + "?close");
        assertTrue(popup.isFinishing());
        game.frames(1);
        assertTrue(Game.engineLog().contains("OnPartnerPopupClose"));
    }

    /**
     * Takes the campaign WebView as the last child of the root layout under android.R.id.content;
     * adding a view after it in the layout would break this lookup.
     */
    private static WebView campaignPage(Activity popup) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void campaignPopupClosesOrAsksForTheCoinShop() {
        String page = Game.server.url() + "/campaign";
        OkeyPlusActivity.openMothersDayCampaign(page);
        // Started for a result, which the screen answers through setResult.
        Intent intent = shadowOf(game.activity).getNextStartedActivityForResult().intent;

        // Two activities are built from the same intent so each close path starts from a fresh
        // page.
        MothersDayCampaignActivity closed = Robolectric.buildActivity(MothersDayCampaignActivity.class, intent).setup().get();
        WebView web = campaignPage(closed);
        // ?closePopup is not loaded (the last URL stays the page) and ends the screen with
        // RESULT_CANCELED.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?closePopup");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());

        MothersDayCampaignActivity shop = Robolectric.buildActivity(MothersDayCampaignActivity.class, intent).setup().get();
        web = campaignPage(shop);
        // ?openBuyCoins ends with RESULT_OK; the default false in getBooleanExtra below makes a
        // missing flag fail the check.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?openBuyCoins");
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertTrue(shadowOf(shop).getResultIntent().getBooleanExtra(MothersDayCampaignActivity.MOTHERS_DAY_CAMPAIGN_RESULT_KEY, false));
    }

    @Test
    public void partnerAndGiftImagesReachTheEngineAsPixels() throws Exception {
        game.activity.downloadPartnerImage.getImage("left", Game.server.url() + "/partner/left.png");
        // The engine receives a pixel array with width and height: 16384 is 64 × 64 × 4, four
        // entries per pixel.
        assertEquals("OnPartnerImageLoaded left pixels[16384] 64 64", game.awaitEngine("OnPartnerImageLoaded"));
        // Shows the image was fetched from the local server and not found somewhere else.
        assertNotNull(Game.server.last("/partner/left.png"));

        // The gift cache reads the asset named by the path; this one ships with the Android platform.
        GiftImageProvider.requestGiftImage("images/clock_font.png", "gift7");
        // Only the shape of the line is matched, since the size of this platform asset is not
        // fixed by the test.
        assertTrue(game.awaitEngine("OnGiftImageLoaded").matches("OnGiftImageLoaded gift7 pixels\\[(\\d+)\\] (\\d+) (\\d+)"));
    }
}
