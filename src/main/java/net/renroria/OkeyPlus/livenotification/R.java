package net.renroria.OkeyPlus.livenotification;

public final class R {
    private R() {}

    public static final class drawable {
        public static int notificationokpclassicicon    = 2131231375;
        public static int notificationokpflaticon       = 2131231376;
        public static int notificationokpxpboost        = 2131231377;
        public static int notificationokpxpboostbg      = 2131231378;
        public static int notificationtimeflaticon      = 2131231379;
        public static int notificationtimeflaticonlockscreen = 2131231380;

        private drawable() {}
    }

    public static final class font {
        public static int roboto_bold    = 2131296256;
        public static int roboto_regular = 2131296258;

        private font() {}
    }

    public static final class id {
        public static int ln_chrono        = 2131362218;
        public static int ln_content       = 2131362219;
        public static int ln_icon          = 2131362220;
        public static int ln_progress      = 2131362221;
        public static int ln_root          = 2131362222;
        public static int ln_secondary_icon = 2131362223;
        public static int ln_title         = 2131362224;

        private id() {}
    }

    public static final class layout {
        public static int live_notification_collapsed = 2131558499;
        public static int live_notification_expanded  = 2131558500;

        private layout() {}
    }
}
