/*
 * Drives billing through the started activity. Each test begins from GameCase's fresh game,
 * reaches the Play store through a bound IInAppBillingService, and reads results from the engine
 * log lines the program writes. Backend requests go to the shared StandInServer, whose recorded
 * requests the tests inspect and whose answers they replace with server.answer. The helpers run in
 * a fixed order: store() makes the billing service resolvable and bound, startBilling() calls
 * initializeIab and waits for setIabItems, and buy() completes a purchase that a
 * PurchaseGooglePlay call started.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.android.vending.billing.StandInBuyActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renroria.OkeyPlus.util.OkeyPlusPurchaseVerifier;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Billing jobs through the started program, against the server stand-in and the Play store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends GameCase {
    /**
     * The user id passed to every billing call; tests compare it with the uid parameter the server
     * received.
     */
    private static final String UID = "100001";
    /**
     * store() registers the billing service against this exact action and package, so resolving it
     * finds the service.
     */
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");

    /**
     * The same server object serves every test in the JVM; Game's constructor resets it before
     * each test.
     */
    private final StandInServer server = Game.server;

    /** Nothing binds the store stand-in before store(), so it may be reset after the game starts. */
    @Before
    public void emptyStore() {
        StandInBillingService.reset();
    }

    @After
    public void emptyStoreAgain() {
        // Resetting after as well as before keeps this class's changes to the service, such as the
        // paid flag, from reaching tests that run later.
        StandInBillingService.reset();
    }

    /** Makes the Play store reachable, bound to the given binder (the store stand-in's by default). */
    private void store(IBinder binder) {
        // The package manager must resolve BIND to a service in com.android.vending before binding
        // can succeed. Without this entry the program finds no store, and the first case of
        // failuresHandTheEngineTheirErrorCodes relies on that.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = StandInBillingService.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(BIND, info);
        // Robolectric hands the given binder to a bindService call that targets this component, so
        // storeWithoutPlayServices can stand in for the service's own binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", StandInBillingService.class.getName()), binder);
        // One frame idles the main looper, so whatever is already posted to it runs before the
        // test continues.
        game.frames(1);
    }

    private void store() {
        // Builds the billing service through Robolectric and takes the binder its onBind returns
        // for BIND.
        store(Robolectric.setupService(StandInBillingService.class).onBind(BIND));
    }

    /** A store that binds and supports billing but, without Play services, answers every item query BILLING_UNAVAILABLE. */
    private static IBinder storeWithoutPlayServices() {
        // Answers 0 to isBillingSupported, so setup passes, while getSkuDetails returns
        // RESPONSE_CODE 3. The failure test shows the program reporting this as
        // buy_chips_failure_no_google_access.
        return new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 0;
            }

            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", 3);
                return result;
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                return null;
            }

            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                return null;
            }

            public int consumePurchase(int apiVersion, String packageName, String token) {
                return 8;
            }

            public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type,
                    String payload) {
                return null;
            }
        };
    }

    /** Runs the action, then waits (bounded) for one more engine line starting with prefix and returns the latest. */
    private String after(Runnable action, String prefix) {
        // The count is taken before the action, so a matching line already in the log from an
        // earlier step cannot end the wait; only a new line can.
        int before = Game.engineLines(prefix).size();
        action.run();
        // until draws frames while it waits, so work posted to the main looper or the renderer
        // gets to run.
        if (!game.until(() -> Game.engineLines(prefix).size() != before)) {
            throw new AssertionError("engine never got another " + prefix + "; it got " + Game.engineLog());
        }
        List<String> lines = Game.engineLines(prefix);
        // The last matching line is the newest, which is the one this action caused.
        return lines.get(lines.size() - 1);
    }

    /** Starts billing as the engine does and returns the JSON (or error code) it hands the engine. */
    private String startBilling() {
        // The item JSON follows the prefix. On failure the same line carries an error code
        // instead, so callers either parse the result or compare it as text.
        return after(() -> OkeyPlusActivity.initializeIab(UID), "setIabItems ")
                .substring("setIabItems ".length());
    }

    /** Plays the store's buy screen for the purchase just started and hands its result back; returns the buy intent. */
    private Intent buy() {
        try {
            // The program started the purchase through an intent sender; sending it records the
            // buy activity's start, which the next line reads.
            shadowOf(game.activity).getLastIntentSenderRequest().send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent buyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only create() runs, and the result is read right after, so the screen sets its result
        // while it is being created.
        Activity screen = Robolectric.buildActivity(StandInBuyActivity.class, buyIntent).create().get();
        // The result goes straight to the game activity's onActivityResult, as the system would
        // deliver it to the caller.
        game.activity.onActivityResult(104051, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return buyIntent;
    }


    @Test
    public void billingStartHandsTheEngineTheItemListWithStorePrices() throws Exception {
        store();
        JSONObject items = new JSONObject(startBilling());

        // Starting billing fetches mobile_products.php with the uid and sets the campaign URL from
        // the server base plus the uid.
        assertEquals(UID, server.last("/npe/mobile_products.php").param("uid"));
        assertEquals(server.url() + "/campaign?uid=" + UID, ConnectionManager.campaignUrl());
        JSONObject chips = items.getJSONArray("DEFAULT").getJSONObject(1);
        assertEquals("chips_60k", chips.getString("sku"));
        assertEquals("$0.99", chips.getString("price"));
        assertEquals(60000, chips.getLong("chip"));
        assertTrue(chips.getBoolean("chipCampaign"));
        assertEquals("$0.99", items.getJSONObject("CHIP_OFFER").getJSONArray("products").getJSONObject(0).getString("price"));
        assertEquals("$0.99", items.getJSONObject("SUNDAY_OFFER").getJSONArray("products").getJSONObject(0).getString("price"));
        assertEquals("$0.99", items.getJSONObject("AUTO_CAMPAIGN").getJSONObject("product").getString("price"));
        JSONArray tickets = items.getJSONArray("TICKET");
        assertEquals("$0.99", tickets.getJSONObject(0).getString("price"));
        // TICKET holds the regular ticket first and the exchange item second.
        assertEquals("ticket_exchange", tickets.getJSONObject(1).getString("sku"));
        // The exchange item went to the ticket campaign, which checks the free ticket.
        assertEquals("ShowFreeTicket 1", game.awaitEngine("ShowFreeTicket"));
    }

    @Test
    public void itemPriceIsTheStorePriceOnceKnown() {
        store();
        OkeyPlusActivity.initializeIab(UID);
        assertEquals("...", OkeyPlusPurchase.GetItemPrice("chips_10k"));

        // An empty action just waits for the setIabItems line that the initializeIab call above
        // will produce.
        after(() -> { }, "setIabItems ");
        assertEquals("$0.99", OkeyPlusPurchase.GetItemPrice("chips_10k"));
    }

    @Test
    public void failuresHandTheEngineTheirErrorCodes() {
        // No store is registered yet, so binding fails and the program reports no Google account.
        assertEquals("buy_chips_failure_no_google_account", startBilling());
        store(storeWithoutPlayServices());
        // Calling store() with a new binder replaces the resolver entry and the bound service for
        // the next start.
        assertEquals("buy_chips_failure_no_google_access", startBilling());
        store();
        // The store is fine, but the product list fetch gets a 503 HTML page, which is reported as
        // no backend access.
        server.answer("/npe/mobile_products.php", 503, "<html>down</html>");
        assertEquals("buy_chips_failure_no_backend_access", startBilling());
    }

    @Test
    public void buyingEndsFailedAndAPurchaseTheSignatureCheckRefusedIsNeverGranted() throws Exception {
        store();
        startBilling();
        Intent[] bought = new Intent[2];

        after(() -> {
            OkeyPlusPurchase.PurchaseGooglePlay("chips_10k", UID, "10000", "5000", "0", "1", 3);
            bought[0] = buy();
        }, "OnPurchaseFailed");
        // The developer payload sent to the store is JSON holding the uid and chip count passed to
        // PurchaseGooglePlay, the price and the item type.
        JSONObject bundle = new JSONObject(bought[0].getStringExtra("developerPayload"));
        assertEquals(UID, bundle.getString("PB_USER_ID"));
        assertEquals("10000", bundle.getString("PB_CHIP_COUNT"));
        assertEquals("0.99", bundle.getString("PRC"));
        assertEquals("CHIP", bundle.getString("ITEM_TYPE"));

        // Only a test makes the store pay; its purchase carries no store signature.
        StandInBillingService.paid = true;
        after(() -> {
            OkeyPlusPurchase.PurchaseTicketGooglePlay("ticket_1", UID, "1", "5000", "0", "1", 3);
            bought[1] = buy();
        }, "OnPurchaseFailed");
        assertEquals("TICKET", new JSONObject(bought[1].getStringExtra("developerPayload")).getString("ITEM_TYPE"));
        // A refused purchase never reaches the server callback.
        assertNull(server.last("/npe/mobile_callback.php"));

        // The refused purchase is still owned; the next start's retry of owned items must refuse it too.
        startBilling();
        // With a 1000 ms wait, await returns null if no callback arrives, so the retry of owned
        // items on this new start must also stay off the server.
        assertNull(server.await("/npe/mobile_callback.php", 1000));
        // Extra frames give any late success line time to appear before the count is taken.
        game.frames(3);
        assertEquals(0, Game.engineLines("OnPurchaseSuccess").size());
    }

    @Test
    public void verifierPostsThePurchaseAndReadsTheServerStatus() throws Exception {
        PurchaseVerifierInterface verifier = new OkeyPlusPurchaseVerifier(game.activity.getLog(), game.activity.getHttp());
        Map<String, String> data = new HashMap<>();
        data.put("PB_USER_ID", UID);
        PurchaseSuccessEvent event = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder("chips_10k", "signature", new PurchaseBundle(data))
                .json("{\"orderId\":\"GPA.1\"}").build();
        BlockingQueue<String> verdicts = new LinkedBlockingQueue<>();
        PurchaseVerifierInterface.VerificationListener listener = new PurchaseVerifierInterface.VerificationListener() {
            public void onVerificationSuccess(String message) {
                verdicts.add("success");
            }

            public void onVerificationFailed(String message) {
                verdicts.add("failed");
            }

            public void onAlreadyVerified(String message) {
                verdicts.add("already");
            }

            public void onError(Throwable throwable, String message) {
                verdicts.add("error");
            }
        };
        String path = "/npe/mobile_callback.php";

        verifier.verify(event, listener);
        // The server's default answer for the callback path yields success.
        assertEquals("success", verdicts.poll(5, TimeUnit.SECONDS));
        StandInServer.Request posted = server.last(path);
        assertEquals("android", posted.param("platform"));
        assertEquals(UID, posted.param("uid"));
        assertEquals("signature", posted.param("payment_key"));
        assertEquals("0", posted.param("retry"));
        assertEquals("{\"orderId\":\"GPA.1\"}", posted.param("json"));

        // Status "0" maps to failed and "2" to error, each checked through the next verdict on the
        // queue.
        server.answer(path, 200, "{\"status\":\"0\"}");
        verifier.verify(event, listener);
        assertEquals("failed", verdicts.poll(5, TimeUnit.SECONDS));
        server.answer(path, 200, "{\"status\":\"2\"}");
        verifier.verify(event, listener);
        assertEquals("error", verdicts.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void chipOfferAvailableReachesTheEngine() {
        // The default campaign status answer makes the chip offer available; the request must name
        // CHIP_OFFER and the uid.
        after(() -> OkeyPlusPurchase.checkChipOfferCampaign(UID), "OnChipOfferCampaignAvailable");
        StandInServer.Request asked = server.last("/npe/campaign_status.php");
        assertEquals("CHIP_OFFER", asked.param("campaign"));
        assertEquals(UID, asked.param("uid"));
    }

    @Test
    public void paymentAllowedFollowsTheFraudCheckBody() {
        // The fraud check body decides the result. The default answer gives true, a body of "0"
        // gives false, and an answer set with code 0 and an empty body gives true again.
        assertEquals("checkPaymentAllowedCallback true", after(() -> PaymentUtil.checkPaymentAllowed(UID), "checkPaymentAllowedCallback"));
        assertEquals(UID, server.last("/fraud_check.php").param("uid"));
        server.answer("/fraud_check.php", 200, "0");
        assertEquals("checkPaymentAllowedCallback false", after(() -> PaymentUtil.checkPaymentAllowed(UID), "checkPaymentAllowedCallback"));
        server.answer("/fraud_check.php", 0, "");
        assertEquals("checkPaymentAllowedCallback true", after(() -> PaymentUtil.checkPaymentAllowed(UID), "checkPaymentAllowedCallback"));
    }

    @Test
    public void paidStatusFollowsThePaymentInfo() {
        // Dates are Unix seconds: a purchase 10 days ago and an account 20 days old make the user
        // paid, paid within thirty days, and older than seven days.
        long now = System.currentTimeMillis() / 1000, day = 24 * 60 * 60;
        server.answer("/payment_info.php", 200, "{\"last_puchase_date\":" + (now - 10 * day) + ",\"user_create_date\":" + (now - 20 * day) + "}");
        PaymentUtil.startCheckPaidFlow(UID);
        assertTrue(game.until(() -> PaymentUtil.isPaid() && PaymentUtil.isNotSevenDaysUser()));
        assertFalse(PaymentUtil.isNotThirtyDaysPaid());
        assertEquals(UID, server.last("/payment_info.php").param("uid"));

        // An answer without the dates turns the user back to unpaid, not paid within thirty days,
        // and not past seven days.
        server.answer("/payment_info.php", 200, "{\"error\":\"unknown user\"}");
        PaymentUtil.startCheckPaidFlow(UID);
        // until is needed because startCheckPaidFlow returns before the answer is read.
        assertTrue(game.until(() -> !PaymentUtil.isPaid()));
        assertTrue(PaymentUtil.isNotThirtyDaysPaid());
        assertFalse(PaymentUtil.isNotSevenDaysUser());
    }

    @Test
    public void ticketCampaignGivesTheFreeTicketThenTheExchangeThenTheCooldown() {
        store();
        startBilling();
        // The item list has to arrive first, because the exchange item in it is what starts the
        // ticket campaign.
        game.awaitEngine("ShowFreeTicket 1");

        after(TicketCampaignManager::getFreeTicket, "ShowExchangeTicket");
        assertEquals(1, Game.engineLines("ShowSuccessPopupForFreeTicket").size());
        String cooldown = after(TicketCampaignManager::exchangeChipsWithTicket, "ShowFreeCooldown ");
        assertEquals(1, Game.engineLines("ShowSuccessPopupForExchangeTicket").size());
        int left = Integer.parseInt(cooldown.substring("ShowFreeCooldown ".length()));
        // The server's day (86400 s) counts down with the frames.
        assertTrue(left + "", left < 86400 && left > 86000);

        // A second free ticket during the cooldown fails, and so does an exchange once the server
        // answers status 0.
        after(TicketCampaignManager::getFreeTicket, "ShowFailPopupForFreeTicket");
        server.answer("/npe/ticket_by_chip.php", 200, "{\"status\":0}");
        after(TicketCampaignManager::exchangeChipsWithTicket, "ShowFailPopupForExchangeTicket");
    }
}
