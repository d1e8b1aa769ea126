package com.talnerix.onekeylogin;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int umcsdk_anim_loading = 2130771970;

        private anim() {
        }
    }

    public static final class color {
        public static final int color40black = 2130837504;
        public static final int colorAccent = 2130837505;
        public static final int colorPrimary = 2130837506;
        public static final int colorPrimaryDark = 2130837507;

        private color() {
        }
    }

    public static final class drawable {
        public static final int dialog_bg = 2130903043;
        public static final int ic_launcher_foreground = 2130903044;
        public static final int lasdk_login_icon = 2130903045;
        public static final int umcsdk_check_image = 2130903057;
        public static final int umcsdk_checkbox_checked = 2130903058;
        public static final int umcsdk_checkbox_uncheck = 2130903059;
        public static final int umcsdk_exception_bg = 2130903060;
        public static final int umcsdk_exception_icon = 2130903061;
        public static final int umcsdk_get_smscode_btn_bg = 2130903062;
        public static final int umcsdk_load_complete_w = 2130903063;
        public static final int umcsdk_load_dot_white = 2130903064;
        public static final int umcsdk_login_btn_bg = 2130903065;
        public static final int umcsdk_login_btn_normal = 2130903066;
        public static final int umcsdk_login_btn_press = 2130903067;
        public static final int umcsdk_login_btn_unable = 2130903068;
        public static final int umcsdk_mobile_logo = 2130903070;
        public static final int umcsdk_return_bg = 2130903071;
        public static final int umcsdk_shape_input = 2130903072;
        public static final int umcsdk_sms_normal = 2130903073;
        public static final int umcsdk_sms_press = 2130903074;
        public static final int umcsdk_sms_unable = 2130903075;
        public static final int umcsdk_toast_bg = 2130903076;
        public static final int umcsdk_uncheck_image = 2130903077;
        public static final int unselected = 2130903078;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progressBar1 = 2130968588;

        private id() {
        }
    }

    public static final class layout {
        public static final int loading_alert = 2131034117;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131099648;
        public static final int ic_launcher_round = 2131099649;
        public static final int logo_cm = 2131099650;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int ActivityDialogStyle = 2131230721;
        public static final int AppTheme = 2131230722;

        private style() {
        }
    }
}
