package com.telvonix.sdk.themis;

public final class R {
    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int tpf_sdk_shap_edit_bg = 2131099950;

        public static final int tpf_sdk_shape_edit_finish_btn_bg = 2131099951;

    }

    public static final class id {

        private id() {
        }

        public static final int btn_sendCallback = 2130837697;

        public static final int content = 2130837728;
        public static final int edit_layout = 2130837529;
        public static final int edit_text = 2130837530;
        public static final int et_value = 2130837748;

        public static final int finish_btn = 2130837539;
        public static final int ll_callbacks = 2130837813;

        public static final int ll_params = 2130837823;
        public static final int lv_callbacks = 2130837841;

        public static final int lv_params = 2130837842;
        public static final int root = 2130837570;
        public static final int sp_callback_type = 2130837925;
        public static final int toolbar = 2130837976;
        public static final int tpf_splash_img = 2130837571;
        public static final int tv_close = 2130837997;
        public static final int tv_key = 2130838011;
        public static final int tv_requirement = 2130838022;
        public static final int tv_title = 2130837588;
    }

    public static final class layout {

        private layout() {
        }

        public static final int tpf_item_kv = 2130903163;
        public static final int tpf_layout_auto_check = 2130903168;
        public static final int tpf_sdk_fragment_input_dialog = 2130903172;
        public static final int tpf_sdk_splash = 2130903173;

    }

    public static final class raw {

        private raw() {
        }

        public static final int tpf_sdk_publicsuffixes = 2131034114;
    }

    public static final class style {

        private style() {
        }

        public static final int TPF_SplashTheme = 2131165185;
    }

}
