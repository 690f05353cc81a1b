package com.telvonix.sdk.fusion.platform;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int zoom_enter = 0x7f090026;

        public static final int zoom_exit = 0x7f090027;

    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dp_10 = 0x7f0e0073;

        public static final int dp_11 = 0x7f0e0074;

        public static final int dp_12 = 0x7f0e0076;

        public static final int dp_13 = 0x7f0e0079;

        public static final int dp_138 = 0x7f0e007a;

        public static final int dp_14 = 0x7f0e007c;

        public static final int dp_15 = 0x7f0e007d;

        public static final int dp_17 = 0x7f0e007f;

        public static final int dp_172 = 0x7f0e0080;

        public static final int dp_18 = 0x7f0e0081;

        public static final int dp_21 = 0x7f0e0085;

        public static final int dp_24 = 0x7f0e0087;

        public static final int dp_27 = 0x7f0e0088;

        public static final int dp_40 = 0x7f0e0090;

        public static final int dp_42 = 0x7f0e0092;

        public static final int dp_45 = 0x7f0e0094;

        public static final int dp_50 = 0x7f0e0098;

        public static final int dp_51 = 0x7f0e0099;

        public static final int dp_53 = 0x7f0e009a;

        public static final int dp_56 = 0x7f0e009b;

        public static final int dp_58 = 0x7f0e009c;

        public static final int dp_62 = 0x7f0e009e;

        public static final int dp_8 = 0x7f0e00a1;

        public static final int dp_9 = 0x7f0e00a3;

        public static final int icon_height = 0x7f0e00ab;

        public static final int icon_width = 0x7f0e00ac;

        public static final int share_image_page_height = 0x7f0e00bc;

        public static final int share_image_page_height_land = 0x7f0e00bd;

        public static final int share_page_height = 0x7f0e00be;

        public static final int share_page_height_land = 0x7f0e00bf;

    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_share = 0x7f030047;

        public static final int layout_share_screenshot = 0x7f030048;

        public static final int tpf_item_kv = 0x7f03007b;

        public static final int tpf_layout_auto_check = 0x7f030080;

        public static final int tpf_sdk_fragment_input_dialog = 0x7f030084;

        public static final int tpf_sdk_splash = 0x7f030085;

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int tpf_sdk_shap_edit_bg = 0x7f06012e;

        public static final int tpf_sdk_shape_edit_finish_btn_bg = 0x7f06012f;

    }

    public static final class style {
        private style() {
        }

        public static final int TPF_SplashTheme = 0x7f070001;

    }

    public static final class id {
        private id() {
        }

        public static final int btn_sendCallback = 0x7f0200c1;

        public static final int content = 0x7f0200e0;

        public static final int edit_layout = 0x7f020019;

        public static final int edit_text = 0x7f02001a;

        public static final int et_value = 0x7f0200f4;

        public static final int finish_btn = 0x7f020023;

        public static final int iv = 0x7f020027;

        public static final int iv_close = 0x7f020029;

        public static final int iv_facebook = 0x7f020116;

        public static final int iv_line = 0x7f02011d;

        public static final int iv_save_to_local = 0x7f020123;

        public static final int ll_callbacks = 0x7f020135;

        public static final int ll_params = 0x7f02013f;

        public static final int lv_callbacks = 0x7f020151;

        public static final int lv_params = 0x7f020152;

        public static final int rl = 0x7f02003e;

        public static final int root = 0x7f020042;

        public static final int sp_callback_type = 0x7f0201a5;

        public static final int tpf_splash_img = 0x7f020043;

        public static final int toolbar = 0x7f0201d8;

        public static final int tv_close = 0x7f0201ed;

        public static final int tv_key = 0x7f0201fb;

        public static final int tv_requirement = 0x7f020206;

        public static final int tv_screenshot_success = 0x7f020209;

        public static final int tv_title = 0x7f020054;

    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int tpf_ic_close = 0x7f040002;

        public static final int tpf_ic_facebook = 0x7f040003;

        public static final int tpf_ic_line = 0x7f040004;

        public static final int tpf_ic_save_to_local = 0x7f040005;

    }

    public static final class raw {
        private raw() {
        }

        public static final int tpf_sdk_publicsuffixes = 0x7f050002;

    }

    public static final class color {
        private color() {
        }

        public static final int black_cover = 0x7f0d0021;
        public static final int light_black = 0x7f0d0055;
    }

}
