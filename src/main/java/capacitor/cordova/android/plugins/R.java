package capacitor.cordova.android.plugins;

public final class R {

    private R() {
    }

    public static final class string {
        public static int aio_fingerprint_auth_dialog_title = 2131820572;
        public static int aio_fingerprint_cancel = 2131820573;
        public static int aio_fingerprint_description = 2131820574;
        public static int aio_fingerprint_hint = 2131820575;
        public static int aio_fingerprint_not_recognized = 2131820576;
        public static int aio_fingerprint_ok = 2131820577;
        public static int aio_fingerprint_success = 2131820578;
        public static int aio_fingerprint_use_backup = 2131820579;
        public static int aio_new_fingerprint_enrolled_description = 2131820580;
        public static int aio_secure_lock_screen_required = 2131820581;

        private string() {
        }
    }

    public static final class layout {
        public static int biometric_activity = 2131558435;

        private layout() {
        }
    }

    public static final class xml {
        public static int opener_paths = 2132017164;

        private xml() {
        }
    }

    public static final class style {
        public static int TransparentTheme = 0x7f120224;

        private style() {
        }
    }
}
