package com.vellator.fay.hg;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int jodoplay_icon_jpoint=0x7f020002;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int goods_name=0x7f030001;
        public static final int jodoplay_free_jpoint=0x7f030004;
        public static final int push_content=0x7f030003;
        public static final int push_title=0x7f030002;
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f040000;
        public static final int jd_transparent=0x7f040001;
    }
}
