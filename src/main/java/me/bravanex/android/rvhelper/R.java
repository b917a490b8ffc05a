package me.bravanex.android.rvhelper;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int rvhelper_ic_empty = 2131231514;
        public static final int rvhelper_ic_fail = 2131231515;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int rvhelper_adapter_default_empty;
        public static final int rvhelper_adapter_default_error;
        public static final int rvhelper_adapter_default_foot_view;
        public static final int rvhelper_adapter_default_loading;

        private layout() {
        }

        static {
            rvhelper_adapter_default_empty = 2131493546;
            rvhelper_adapter_default_error = 2131493547;
            rvhelper_adapter_default_foot_view = 2131493548;
            rvhelper_adapter_default_loading = 2131493549;
        }
    }

    public static final class string {
        public static final int rv_helper_error = 2131820969;
        public static final int rv_helper_loading_more;
        public static final int rv_helper_loading_more_fail;
        public static final int rv_helper_loading_no_more;
        public static final int rv_helper_no_data = 2131820973;

        private string() {
        }

        static {
            rv_helper_loading_more = 2131820970;
            rv_helper_loading_more_fail = 2131820971;
            rv_helper_loading_no_more = 2131820972;
        }
    }
}
