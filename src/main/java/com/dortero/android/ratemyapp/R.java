package com.dortero.android.ratemyapp;

public final class R {
    public static final class drawable {
        public static final int ic_action_search = 2130837640;
        public static final int ic_launcher = 2130837645;
    }

    public static final class id {
        public static final int do_not_show = 2131361993;
        public static final int message = 2131361992;
    }

    public static final class layout {
        public static final int dialog = 2130968632;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int dialog_message = 2131230721;
    }

    public static final class style {
        public static final int AppTheme = 2131296256;
    }
}
