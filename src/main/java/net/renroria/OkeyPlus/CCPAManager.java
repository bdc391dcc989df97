/*
 * Keeps the CCPA and EOS services and the most recent GDPR model and user id in static fields.
 * initialize must run first. startProcess then pushes an EOS config built from the model to the
 * CCPA service and fetches experiments; only a successful fetch initializes the CCPA service,
 * while a failure is just logged. onResume repeats startProcess with the stored values when the
 * CCPA service reports a pending redirection.
 */
package net.renroria.OkeyPlus;

import android.util.Log;

import net.renroria.OkeyPlus.model.GDPRModel;
import net.renroria.mobile.android.ccpa.AndroidCCPA;
import net.renroria.mobile.android.eos.AndroidEOS;
import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.IEOS;

public class CCPAManager {

    private static AndroidCCPA ccpaService;
    private static IEOS eosService;
    private static boolean blockForLaunch;
    private static GDPRModel latestGdprModel;
    private static String latestUserId;

    public static void initialize(AndroidCCPA ccpaService, AndroidEOS eosService) {
        CCPAManager.ccpaService = ccpaService;
        CCPAManager.eosService = eosService;
        // Captured once here, so shouldBlockForLaunch keeps this launch-time answer while
        // shouldBlock asks the service each time.
        blockForLaunch = ccpaService.shouldBlock();
        Log.d("CCPA", "onCreate shouldBlock : " + ccpaService.shouldBlock());
    }

    public static void startProcess(final GDPRModel gdprModel, String userId) {
        // Without gdprData nothing is stored or fetched, and the previous model stays the latest.
        if (gdprModel.gdprData == null) {
            return;
        }
        // Stored before the fetch so that onResume and shouldShowButton use the values of the last
        // started process.
        latestGdprModel = gdprModel;
        CCPAManager.latestUserId = userId;
        // The environment follows ConnectionManager.isProd: Production when true, Development
        // otherwise.
        final EOSConfig config = new EOSConfig(gdprModel.gdprData.authToken, gdprModel.gdprData.appId, userId, gdprModel.gdprData.meldelixId, ConnectionManager.isProd() ? EOSConfig.Environment.Production : EOSConfig.Environment.Development);
        ccpaService.updateConfig(config);
        eosService.fetchExperiments(config, new IEOS.EOSListener() {
            @Override
            public void eosLoadSucceeded() {
                Log.d("CCPA", "eosLoadSucceeded!");
                ccpaService.initialize(eosService, gdprModel.gdprData.meldelixId, gdprModel.gdprData.pinServiceUrl, gdprModel.gdprData.appId, gdprModel.gdprData.authToken);
                Log.d("CCPA", "shouldShowCCPAOption : "+ccpaService.shouldShowCCPAOption(gdprModel.gdprData.meldelixId));
                Log.d("CCPA", "isPlayerOptedOut : "+ccpaService.isPlayerOptedOut(gdprModel.gdprData.meldelixId));
                Log.d("CCPA", "shouldBlock : "+ccpaService.shouldBlock());
                Log.d("CCPA", "gdpr portal url : "+gdprModel.gdprData.gdprPortalUrl);
            }

            @Override
            public void eosLoadFailed(int errorCode, String error) {
                Log.d("CCPA", "errorCode : "+errorCode);
                Log.d("CCPA", "messsage : "+error);

            }
        });
    }

    public static void ccpaRequested() {
        ccpaService.goToServicePage();
    }

    public static boolean shouldBlock() {
        return ccpaService.shouldBlock();
    }

    public static boolean shouldBlockForLaunch() {
        return blockForLaunch;
    }

    public static boolean shouldShowButton() {
        // Needs a prior startProcess with gdprData, because it reads the stored model.
        Log.d("CCPA", "shouldShowButton for : "+latestGdprModel.gdprData.meldelixId);
        return ccpaService.shouldShowCCPAOption(latestGdprModel.gdprData.meldelixId);
    }

    public static void onResume() {
        if (ccpaService.consumeHasServiceRedirection()) {
            startProcess(latestGdprModel, latestUserId);
        }
    }
}
