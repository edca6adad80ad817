package com.velvovik.adapters.exchange;

public final class R {

    public static final class drawable {
        public static final int cas_ex_button_rounded_outlined = 2131231088;
        public static final int cas_ex_ic_volume_off = 2131231089;
        public static final int cas_ex_ic_volume_on = 2131231090;
        public static final int cas_ex_logo_short = 2131231091;
        public static final int cas_ex_timer_circle = 2131231092;
        public static final int casdsp_ic_back_active = 2131231113;
        public static final int casdsp_ic_back_inactive = 2131231114;
        public static final int casdsp_ic_close_browser = 2131231115;
        public static final int casdsp_ic_close_interstitial = 2131231116;
        public static final int casdsp_ic_forth_active = 2131231117;
        public static final int casdsp_ic_forth_inactive = 2131231118;
        public static final int casdsp_ic_media_next = 2131231119;
        public static final int casdsp_ic_open_in_browser = 2131231120;
        public static final int casdsp_ic_refresh = 2131231121;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Progress = 2131361801;
        public static final int btn_watch_again = 2131361993;
        public static final int cas_ex_web_view_banner = 2131362010;
        public static final int lblCountdown = 2131362409;
        public static final int rl_count_down = 2131362678;
        public static final int tv_learn_more = 2131362795;

        private id() {
        }
    }

    public static final class layout {
        public static final int cas_ex_lyt_call_to_action = 2131558581;
        public static final int cas_ex_lyt_countdown_circle_overlay = 2131558582;
        public static final int cas_ex_lyt_watch_again = 2131558583;

        private layout() {
        }
    }

    public static final class style {
        public static final int CASExFullScreenDialogTheme = 2131951815;

        private style() {
        }
    }

    private R() {
    }
}
