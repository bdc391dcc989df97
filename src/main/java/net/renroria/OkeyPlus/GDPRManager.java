/*
 * A static front for one GDPRService: initialize stores the service, initializes it with the
 * context and sets its language from the device locale. Every other method forwards to that stored
 * service, so initialize must be called first.
 */
package net.renroria.OkeyPlus;

import android.content.Context;

import java.util.Locale;

import net.renroria.mobile.android.gdpr.GDPRService;
import net.renroria.mobile.android.gdpr.model.GDPRData;

public class GDPRManager {

    private static GDPRService gdprService;

    public static void initialize(GDPRService gdprService, Context context) {
        GDPRManager.gdprService = gdprService;
        GDPRManager.gdprService.initialize(context);
        // Only the language code of the default locale, such as "en", is passed; setLanguage can
        // replace it later.
        GDPRManager.gdprService.setLanguage(Locale.getDefault().getLanguage());
    }

    public static void authenticated(GDPRData gdprData) {
        gdprService.authenticated(gdprData);
    }

    public static void dataRequested() {
        gdprService.dataRequested();
    }

    public static void dataRequestedForBannedUser() {
        gdprService.dataRequestedForBannedUser();
    }

    public static void setLanguage(String language) {
        gdprService.setLanguage(language);
    }

    public static void suspended() {
        gdprService.suspended();
    }

    public static void toBeDeleted() {
        gdprService.toBeDeleted();
    }
}
