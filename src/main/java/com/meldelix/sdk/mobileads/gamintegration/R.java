package com.meldelix.sdk.mobileads.gamintegration;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131951650;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_AppCompat = 2132017760;
        public static int NoWindow = 2132017508;
        private style() {
        }
    }
}
