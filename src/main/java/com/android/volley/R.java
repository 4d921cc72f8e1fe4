package com.android.volley;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int photo_crop_dim_color = 2131034308;
        public static final int photo_crop_highlight_color = 2131034309;
        public static final int solid_black = 2131034324;
    }

    public static final class dimen {
        private dimen() {}

        public static final int photo_preview_size = 2131099919;
        public static final int photo_crop_stroke_width = 2131099917;
        public static final int photo_crop_width = 2131099918;
    }

    public static final class string {
        private string() {}

        public static final int generic_error = 2131689613;
        public static final int auth_failed = 2131689520;
        public static final int parsing_failed = 2131689696;
        public static final int no_network_connection = 2131689665;
        public static final int no_internet = 2131689664;
        public static final int generic_server_timeout = 2131689615;
        public static final int generic_server_down = 2131689614;
    }
}
