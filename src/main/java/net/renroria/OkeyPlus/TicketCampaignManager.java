/*
 * Drives a ticket campaign by chaining server checks and reporting each outcome to native UI
 * functions. check starts with the free-ticket availability request. If no free ticket is offered,
 * control falls through to the exchange eligibility request, and when that also fails,
 * prepareNextStepOfCampaign shows the remaining free-ticket cooldown or ends the campaign. The
 * static getFreeTicket and exchangeChipsWithTicket methods route to the activity's instance to
 * claim a ticket or exchange chips, and each ends in the same chain. HTTP callbacks post their
 * work through JNIHandler.postRunnable, and freeTicketCooldownTime is the shared state that a
 * timer counts down between requests.
 */
package net.renroria.OkeyPlus;

import java.util.concurrent.TimeUnit;

import net.renroria.OkeyPlus.util.TimerManagerUpdater;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.JsonUtil;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCampaignManager {

    private HttpRequestInterface http;
    private IabItem exchangeItem;
    /**
     * A value of -1 means no known cooldown; prepareNextStepOfCampaign treats any value of zero or
     * below as no cooldown.
     */
    private float freeTicketCooldownTime = -1;

    /**
     * Static, so every instance shares this key, and cancelling it stops whichever countdown is
     * running.
     */
    private static String TIMER_KEY = "cooldownTimer";

    public TicketCampaignManager(HttpRequestInterface http) {
        this.http = http;
    }

    public void setItem(IabItem exchangeItem) {
        this.exchangeItem = exchangeItem;
    }

    public void check() {
        // A missing exchange item ends the campaign at once, without sending any request.
        if (exchangeItem == null) {
            FailTicketCampaign();
        } else {
            checkFreeTicket();
        }
    }

    private void checkFreeTicket() {

        HttpGetRequest req = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(ConnectionManager.getFreeTicketUrl())
                .addParameter("type", "mobile")
                .addParameter("state", "checkTicketAvailable")
                .enableLogging()
                .enableSessionLogging()
                .enablePurchaseSessionLogging()
                .build();

        HttpRequestInterface.HttpRequestListener listener = new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest r, final int statusCode, final String result) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        // Only HTTP 200 is parsed; any other status goes straight to the exchange
                        // check.
                        if( statusCode == 200){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Status 1 means a free ticket is available. Its item id comes
                                // from ticket, defaulting to 0, and the chain stops here without
                                // an exchange check.
                                if (jsonObject.getInt("status") == 1) {

                                    ShowFreeTicket(JsonUtil.getInt(jsonObject,"ticket",0));
                                } else {
                                    // The cooldown is stored before checkExchangeTicket, so a
                                    // later prepareNextStepOfCampaign can show it.
                                    setAndStartCountdown(jsonObject);
                                     checkExchangeTicket();
                                }
                            } catch (JSONException e) {
                                // A malformed body or a missing status skips the countdown and
                                // keeps whatever cooldown was stored before.
                                checkExchangeTicket();
                            }
                        } else {
                            checkExchangeTicket();
                        }
                    }
                });
            }

            @Override
            public void onHttpFailure(HttpRequest r, Throwable e) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        checkExchangeTicket();
                    }
                });
            }
        };

        http.get(req, listener);

    }

    private void setAndStartCountdown(JSONObject jsonObject) {
        // A reply without countdownLeft yields -1, which prepareNextStepOfCampaign treats as no
        // cooldown.
        freeTicketCooldownTime = JsonUtil.getInt(jsonObject, "countdownLeft", -1);
        startTimerForCooldown();
    }


    private void checkExchangeTicket() {

        // Carries is_eligible, the only parameter that separates this eligibility query from the
        // request in startExchangeChipsWithTicketFlow.
        HttpGetRequest req = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(ConnectionManager.getExchangeUrl())
                .addParameter("is_eligible", "is_eligible")
                .enableLogging()
                .enableSessionLogging()
                .enablePurchaseSessionLogging()
                .build();

        HttpRequestInterface.HttpRequestListener listener = new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest r, final int statusCode, final String result) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        if( statusCode == 200){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Eligible users see the exchange offer; every other outcome falls to
                            // the cooldown-or-fail step.
                            if (jsonObject.getInt("status") == 1) {
                                ShowExchangeTicket();
                            } else {
                                prepareNextStepOfCampaign();
                            }
                        } catch (JSONException e) {
                            prepareNextStepOfCampaign();
                        }
                        } else {
                            prepareNextStepOfCampaign();
                        }
                    }
                });

            }

            @Override
            public void onHttpFailure(HttpRequest r, Throwable e) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        prepareNextStepOfCampaign();
                    }
                });
            }
        };

        http.get(req, listener);

    }

    /**
     * Implemented in the native library and called from this class to drive the campaign UI.
     */
    private static native void ShowFreeCooldown(int freeCooldownTime);

    private static native void ShowSuccessPopupForFreeTicket();

    private static native void ShowFailPopupForFreeTicket();

    private static native void ShowFreeTicket(int ticketItemId);

    private static native void ShowExchangeTicket();

    private static native void FailTicketCampaign();

    private static native void ShowSuccessPopupForExchangeTicket();

    private static native void ShowFailPopupForExchangeTicket();



    /**
     * Claims the free ticket. Whatever the result, it then queries exchange eligibility, so the
     * exchange offer is refreshed after a claim.
     */
    private void startGetFreeTicketFlow() {

        HttpGetRequest req = (HttpGetRequest) new HttpGetRequest.HttpGetRequestBuilder(ConnectionManager.getFreeTicketUrl())
                .addParameter("type", "mobile")
                .addParameter("state", "getTicket")
                .enableLogging()
                .enableSessionLogging()
                .enablePurchaseSessionLogging()
                .build();

        HttpRequestInterface.HttpRequestListener listener = new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest r, final int statusCode, final String result) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        if( statusCode == 200){
                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                if (jsonObject.getInt("status") == 1) {
                                    ShowSuccessPopupForFreeTicket();
                                    // Both success and refusal store the new countdown from the
                                    // reply, so the cooldown shown afterwards reflects the claim.
                                    setAndStartCountdown(jsonObject);
                                    checkExchangeTicket();

                                } else {

                                    ShowFailPopupForFreeTicket();
                                    setAndStartCountdown(jsonObject);
                                    checkExchangeTicket();

                                }
                            } catch (JSONException e) {

                                // Without parseable JSON, the earlier cooldown stays in place.
                                ShowFailPopupForFreeTicket();
                                checkExchangeTicket();

                            }
                        } else {

                            ShowFailPopupForFreeTicket();
                            checkExchangeTicket();

                        }

                    }
                });
            }

            @Override
            public void onHttpFailure(HttpRequest r, Throwable e) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        ShowFailPopupForFreeTicket();
                        checkExchangeTicket();

                    }
                });
            }
        };

        http.get(req, listener);

    }



    /**
     * Performs the chip exchange; success and failure each show their popup and then end in
     * prepareNextStepOfCampaign.
     */
    private void startExchangeChipsWithTicketFlow() {


        HttpGetRequest req = new HttpGetRequest.HttpGetRequestBuilder(ConnectionManager.getExchangeUrl())
                .enableSessionLogging()
                .enablePurchaseSessionLogging()
                .enableLogging()
                .build();

        HttpRequestInterface.HttpRequestListener listener = new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest r, final int statusCode, final String result) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {

                        if( statusCode == 200){
                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                if (jsonObject.getInt("status") == 1) {

                                    ShowSuccessPopupForExchangeTicket();
                                    prepareNextStepOfCampaign();

                                } else {

                                    ShowFailPopupForExchangeTicket();
                                    prepareNextStepOfCampaign();

                                }
                            } catch (JSONException e) {

                                ShowFailPopupForExchangeTicket();
                                prepareNextStepOfCampaign();

                            }

                        } else {

                            ShowFailPopupForExchangeTicket();
                            prepareNextStepOfCampaign();

                        }

                    }
                });

            }

            @Override
            public void onHttpFailure(HttpRequest r, Throwable e) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {

                        ShowFailPopupForExchangeTicket();
                        prepareNextStepOfCampaign();

                    }
                });
            }
        };

        http.get(req, listener);

    }

    private void prepareNextStepOfCampaign() {
        // For example, a countdownLeft of 3600 and updates summing 600.5 leave 2999.5, so the int
        // cast passes 2999 to ShowFreeCooldown; a value of 0 or -1 ends the campaign instead.
        if (freeTicketCooldownTime > 0) {
            ShowFreeCooldown((int) freeTicketCooldownTime);
        } else {
            FailTicketCampaign();
        }
    }

    private void startTimerForCooldown() {
        // The cooldown is truncated to whole seconds for the schedule.
        int ttl = (int) freeTicketCooldownTime;
        // Cancelling first keeps a single countdown under TIMER_KEY when a second reply arrives.
        TimerManagerUpdater.timerManager.cancel(TIMER_KEY);
        TimerManagerUpdater.timerManager.schedule(ttl, TimeUnit.SECONDS, new SimpleTimerTask() {

            @Override
            public void update(float delta) {
                // Subtracts each update's delta, so prepareNextStepOfCampaign sees the remaining
                // time.
                freeTicketCooldownTime -= delta;
            }

            @Override
            public void completed() {
                // Forcing 0 on completion makes prepareNextStepOfCampaign end the campaign instead
                // of showing a cooldown.
                freeTicketCooldownTime = 0.0f;
                TimerManagerUpdater.timerManager.cancel(TIMER_KEY);
            }
        }, TIMER_KEY);

        TimerManagerUpdater.start();
    }

    /**
     * Static entry point that needs no instance and forwards to the TicketCampaignManager held by
     * the activity; exchangeChipsWithTicket does the same for the exchange flow.
     */
    public static void getFreeTicket() {
        OkeyPlusActivity.getInstance().getTicketCampaignManager().startGetFreeTicketFlow();

    }

    public static void exchangeChipsWithTicket() {
        OkeyPlusActivity.getInstance().getTicketCampaignManager().startExchangeChipsWithTicketFlow();

    }



}
