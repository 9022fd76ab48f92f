package com.zenratro.imageprocessing;

public final class R {
    private R() {
        // Class with static fields
    }

    public static final class string {
        public static int getaccount_permission = 2131820648;
        public static int getaccount_permission_explication = 2131820649;
        public static int location_permission = 2131820657;
        public static int location_permission_explication = 2131820658;
        public static int read_phone_permission = 2131820711;
        public static int read_phone_permission_explication = 2131820712;

        private string() {
            // Class with static fields
        }
    }
}
