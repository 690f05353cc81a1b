package com.telvonix.sdk.wrap;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int login_wrap_black_background = 0x7f0d0058;
        public static final int login_wrap_black_title = 0x7f0d0059;
        public static final int login_wrap_light_blue = 0x7f0d005a;
        public static final int login_wrap_tip_text_color_red = 0x7f0d005b;
        public static final int login_wrap_tip_text_color_yellow = 0x7f0d005c;
        public static final int login_wrap_white = 0x7f0d005d;
    }

    public static final class dimen {
        private dimen() {}

        public static final int button_height = 0x7f0e0053;
        public static final int button_height_land = 0x7f0e0054;
        public static final int button_text_size = 0x7f0e0055;
        public static final int button_text_size_land = 0x7f0e0056;

        public static final int dp_10 = 0x7f0e0073;
        public static final int dp_110 = 0x7f0e0075;
        public static final int dp_12 = 0x7f0e0076;
        public static final int dp_120 = 0x7f0e0077;
        public static final int dp_123 = 0x7f0e0078;
        public static final int dp_13 = 0x7f0e0079;
        public static final int dp_139 = 0x7f0e007b;
        public static final int dp_15 = 0x7f0e007d;
        public static final int dp_16 = 0x7f0e007e;
        public static final int dp_17 = 0x7f0e007f;
        public static final int dp_18 = 0x7f0e0081;
        public static final int dp_19 = 0x7f0e0082;
        public static final int dp_2 = 0x7f0e0083;
        public static final int dp_20 = 0x7f0e0084;
        public static final int dp_23 = 0x7f0e0086;
        public static final int dp_24 = 0x7f0e0087;
        public static final int dp_27 = 0x7f0e0088;
        public static final int dp_28 = 0x7f0e0089;
        public static final int dp_31 = 0x7f0e008a;
        public static final int dp_34 = 0x7f0e008b;
        public static final int dp_35 = 0x7f0e008c;
        public static final int dp_36 = 0x7f0e008d;
        public static final int dp_38 = 0x7f0e008e;
        public static final int dp_39 = 0x7f0e008f;
        public static final int dp_40 = 0x7f0e0090;
        public static final int dp_41 = 0x7f0e0091;
        public static final int dp_42 = 0x7f0e0092;
        public static final int dp_43 = 0x7f0e0093;
        public static final int dp_45 = 0x7f0e0094;
        public static final int dp_46 = 0x7f0e0095;
        public static final int dp_47 = 0x7f0e0096;
        public static final int dp_48 = 0x7f0e0097;
        public static final int dp_60 = 0x7f0e009d;
        public static final int dp_75 = 0x7f0e009f;
        public static final int dp_77 = 0x7f0e00a0;
        public static final int dp_8 = 0x7f0e00a1;
        public static final int dp_80 = 0x7f0e00a2;

        public static final int sp_12 = 0x7f0e00c0;
        public static final int sp_14 = 0x7f0e00c1;
        public static final int sp_18 = 0x7f0e00c2;
        public static final int sp_21 = 0x7f0e00c3;
        public static final int sp_24 = 0x7f0e00c4;
    }

    public static final class drawable {
        private drawable() {}

        public static final int tpf_btn_dark_bg_base = 0x7f06011c;
        public static final int tpf_btn_edge = 0x7f06011d;
        public static final int tpf_btn_light_bg_base = 0x7f060120;
        public static final int tpf_dialog_common_bg = 0x7f060125;
        public static final int tpf_icon_close = 0x7f060129;
        public static final int tpf_icon_tips = 0x7f06012a;
        public static final int tpf_login_wrap_dialog_background_white_8 = 0x7f06012b;
        public static final int tpf_sdk_shap_edit_bg = 0x7f06012e;
        public static final int tpf_sdk_shape_edit_finish_btn_bg = 0x7f06012f;
        public static final int tpf_toast_bg = 0x7f060132;
    }

    public static final class id {
        private id() {}

        public static final int btn_back = 0x7f0200b0;
        public static final int btn_negative = 0x7f0200b9;
        public static final int btn_positive = 0x7f0200bc;
        public static final int btn_sendCallback = 0x7f0200c1;
        public static final int container = 0x7f020017;
        public static final int content = 0x7f0200e0;
        public static final int et_value = 0x7f0200f4;
        public static final int iv_close = 0x7f020029;
        public static final int iv_tip = 0x7f020129;
        public static final int line = 0x7f02002f;
        public static final int loading_iv = 0x7f02014a;
        public static final int rl = 0x7f02003e;
        public static final int root = 0x7f020042;
        public static final int tv_tips = 0x7f020053;
        public static final int tv_title = 0x7f020054;
        public static final int wv_protocol = 0x7f020232;
        public static final int divider_line = 0x7f020018;
        public static final int edit_layout = 0x7f020019;
        public static final int edit_text = 0x7f02001a;
        public static final int finish_btn = 0x7f020023;
        public static final int tpf_splash_img = 0x7f020043;
        public static final int ll_callbacks = 0x7f020135;
        public static final int ll_params = 0x7f02013f;
        public static final int lv_callbacks = 0x7f020151;
        public static final int lv_params = 0x7f020152;
        public static final int sp_callback_type = 0x7f0201a5;
        public static final int toolbar = 0x7f0201d8;
        public static final int tv_close = 0x7f0201ed;
        public static final int tv_key = 0x7f0201fb;
        public static final int tv_requirement = 0x7f020206;
    }

    public static final class layout {
        private layout() {}

        public static final int tpf_activity_close_account_protocol = 0x7f030070;
        public static final int tpf_login_wrap_activity_tips = 0x7f030082;
        public static final int tpf_toast = 0x7f030086;
        public static final int tpf_item_kv = 0x7f03007b;
        public static final int tpf_layout_auto_check = 0x7f030080;
        public static final int tpf_sdk_fragment_input_dialog = 0x7f030084;
        public static final int tpf_sdk_splash = 0x7f030085;
    }

    public static final class raw {
        private raw() {}

        public static final int tpf_sdk_publicsuffixes = 0x7f050002;
    }

    public static final class style {
        private style() {}

        public static final int TPF_SplashTheme = 0x7f070001;
        public static final int TPFBtnStyle = 0x7f0700c6;
        public static final int TPFDialogLine = 0x7f0700c7;
        public static final int TPFDialogTitleTextStyle = 0x7f0700c8;
        public static final int TPFLoginWrapTipsDialogStyle = 0x7f0700c9;
    }
}
