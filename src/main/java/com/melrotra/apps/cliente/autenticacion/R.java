package com.melrotra.apps.cliente.autenticacion;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 2131820583;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820602;

        public static int custom_url_scheme = 2131820624;

        public static int default_web_client_id = 2131820626;

        public static int fileprovider_authority = 2131820636;

        public static int gcm_defaultSenderId = 2131820644;

        public static int google_api_key = 2131820650;

        public static int google_app_id = 2131820651;

        public static int google_crash_reporting_api_key = 2131820652;

        public static int google_storage_bucket = 2131820653;

        public static int package_name = 2131820704;

        public static int project_id = 2131820710;

        public static int title_activity_consume_config = 2131820717;

        public static int title_activity_main = 2131820718;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131230877;

        public static int ic_launcher_foreground = 2131230878;

        public static int ic_stat_notification_icon = 2131230889;

        public static int launch_splash = 2131230897;

        public static int splash = 2131230938;
    }

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131099789;

        public static int splashMelrotra = 2131099896;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131558433;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_background = 2131623937;

        public static int ic_launcher_foreground = 2131623938;

        public static int ic_launcher_round = 2131623939;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131886087;

        public static int AppTheme_NoActionBar = 2131886088;

        public static int AppTheme_NoActionBarLaunch = 2131886089;
    }

    public static final class xml {
        private xml() {}

        public static int config = 2132017160;

        public static int file_paths = 2132017161;

        public static int network_security_config = 2132017163;
    }
}
