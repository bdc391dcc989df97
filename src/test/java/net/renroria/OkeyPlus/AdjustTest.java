/*
 * Robolectric test that drives the game's Adjust helper and checks what reaches the Adjust SDK. It
 * gives the SDK a package handler through AdjustFactory that records each activity package in
 * queued instead of sending it. It then starts a Game, waits for the first session package, makes
 * helper calls including a repeated one-time event, and compares the queued event tokens in order.
 * It also checks the purchase revenue and currency, and that callback parameters set earlier ride
 * on a later package.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.SessionParameters;
import com.adjust.sdk.network.IActivityPackageSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
    /** What the real Adjust SDK queues for sending; the queue stands in for Adjust's own sender. */
    private static final List<ActivityPackage> queued = new CopyOnWriteArrayList<>();

    /** The event tokens queued so far, then "forget" for a forget-me request. */
    private static List<String> queuedEvents() {
        List<String> events = new ArrayList<>();
        for (ActivityPackage sent : queued) {
            // Event packages carry their token as a parameter; a forget-me request has its own
            // path and no token, so it is recorded by name.
            if (sent.getPath().equals("/event")) {
                events.add(sent.getParameters().get("event_token"));
            } else if (sent.getPath().equals("/gdpr_forget_device")) {
                events.add("forget");
            }
        }
        return events;
    }

    @Test
    public void helperEventsReachTheAdjustSdkAndOneTimeEventsGoOnce() throws Exception {
        // What a device gives every installed app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Installed before the Game is created so the SDK's packages are recorded from the first
        // session on.
        AdjustFactory.setPackageHandler(new IPackageHandler() {
            public void init(IActivityHandler handler, Context context, boolean startsSending, IActivityPackageSender sender) {
            }

            public void addPackage(ActivityPackage activityPackage) {
                // Only this method records anything; the others do nothing, so packages are kept
                // rather than sent.
                queued.add(activityPackage);
            }

            public void sendFirstPackage() {
            }

            public void pauseSending() {
            }

            public void resumeSending() {
            }

            public void updatePackages(SessionParameters sessionParameters) {
            }

            public void flush() {
            }

            public void teardown() {
            }
        });
        Game game = new Game();
        try {
            AdjustHelper adjust = game.activity.getAdjustHelper();
            // The activity started Adjust with the placeholder token and resumed it.
            Game.await(() -> !queued.isEmpty());
            // The session package sits at index 0, so the event packages below start at index 1.
            assertEquals("/session", queued.get(0).getPath());

            // Sets user id 42 and zid 1001 for later packages; the post-install package is checked
            // for both below.
            adjust.addCallbackParameters("42", "1001");
            adjust.sendFirstGameEndEvent("42");
            // Sent twice so the expected list can show this one-time event queued just once.
            adjust.sendFirstGameEndEvent("42");
            // Expected to yield the level-three event, the second token in the expected list.
            OkeyPlusSupport.notifyLevelUp(900, 3);
            Map<String, String> bundle = new HashMap<>();
            bundle.put(PurchaseBundle.USER_ID, "42");
            bundle.put(PaymentUtil.PURCHASE_BUNDLE_PRICE, "4.99");
            bundle.put(PaymentUtil.PURCHASE_BUNDLE_CURRENCY, "TRY");
            // The bundle's price and currency become the package's revenue and currency, checked
            // at index 3 below.
            adjust.sendFirstPurchaseEvent(PurchaseVerificationEvent.success(
                    new PurchaseSuccessEvent.PurchaseSuccessEventBuilder("chips_10k", "sig", new PurchaseBundle(bundle)).build(),
                    false, "1"));
            adjust.sendFacebookLogin("42");
            adjust.sendGuestLogin("42");
            adjust.sendPostInstall();
            adjust.gdprForgetMe();

            List<String> expected = List.of(AdjustHelper.ADJUST_EVENT_TOKEN_FIRST_GAME_END,
                    AdjustHelper.ADJUST_EVENT_TOKEN_LEVEL_THREE_REACHED, AdjustHelper.ADJUST_EVENT_TOKEN_PURCHASE,
                    AdjustHelper.ADJUST_EVENT_FB_LOGIN, AdjustHelper.ADJUST_EVENT_GUEST_LOGIN,
                    AdjustHelper.ADJUST_EVENT_POST_INSTALL, "forget");
            // Packages are queued on the SDK's own thread, so wait until enough event tokens have
            // arrived before comparing.
            Game.await(() -> queuedEvents().size() >= expected.size());
            assertEquals(expected, queuedEvents());
            // Index 3 counts session at 0, then first game end, level three and the purchase.
            Map<String, String> purchase = queued.get(3).getParameters();
            assertEquals(4.99, Double.parseDouble(purchase.get("revenue")), 0);
            assertEquals("TRY", purchase.get("currency"));
            // Index 6 is post install: session, game end, level three, purchase, then the two
            // login events come before it.
            String callbacks = queued.get(6).getParameters().get("callback_params");
            assertTrue(callbacks, callbacks.contains("\"zid\":\"1001\"") && callbacks.contains("\"user_id\":\"42\""));
        } finally {
            // Stops the game even when an assertion fails, so it does not outlive the test.
            game.stop();
        }
    }
}
