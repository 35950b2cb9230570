package com.evmerel.widget.common;

public final class R {
    private R() {}

    public static final class attr {
        public static final int default_to_loading_more_scrolling_duration = 2130903244;
        public static final int default_to_refreshing_scrolling_duration = 2130903245;
        public static final int disallowintercept_enable = 2130903252;
        public static final int drag_ratio = 2130903265;
        public static final int is_reverse_order = 2130903364;
        public static final int load_more_complete_delay_duration = 2130903463;
        public static final int load_more_complete_to_default_scrolling_duration = 2130903464;
        public static final int load_more_enabled = 2130903465;
        public static final int load_more_final_drag_offset = 2130903466;
        public static final int load_more_trigger_offset = 2130903467;
        public static final int refresh_complete_delay_duration = 2130903550;
        public static final int refresh_complete_to_default_scrolling_duration = 2130903551;
        public static final int refresh_enabled = 2130903552;
        public static final int refresh_final_drag_offset = 2130903553;
        public static final int refresh_trigger_offset = 2130903554;
        public static final int release_to_loading_more_scrolling_duration = 2130903559;
        public static final int release_to_refreshing_scrolling_duration = 2130903560;
        public static final int swipe_style = 2130903612;
        public static final int swiping_to_load_more_to_default_scrolling_duration = 2130903613;
        public static final int swiping_to_refresh_to_default_scrolling_duration = 2130903614;
        public static final int touch_enable = 2130903706;

        private attr() {}
    }

    public static final class drawable {
        public static final int error_view = 2131165318;

        private drawable() {}
    }

    public static final class id {
        public static final int above = 2131230732;
        public static final int blew = 2131230777;
        public static final int classic = 2131230798;
        public static final int root_layout = 2131230966;
        public static final int scale = 2131230970;

        private id() {}
    }

    public static final class layout {
        public static final int layout = 2131427389;

        private layout() {}
    }

    public static final class style {
        public static final int Transparent = 2131755407;
        public static final int VIVOWidgetNone = 2131755408;
        public static final int VIVOWidgetTranslucent = 2131755409;

        private style() {}
    }

    public static final class styleable {
        public static final int[] NestedScrollLayout = new int[]{
                2130903252,
                2130903706
        };

        public static final int NestedScrollLayout_disallowintercept_enable = 0;
        public static final int NestedScrollLayout_touch_enable = 1;

        public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{
                2130903244, 2130903245,
                2130903265, 2130903364,
                2130903463, 2130903464,
                2130903465, 2130903466,
                2130903467, 2130903550,
                2130903551, 2130903552,
                2130903553, 2130903554, 2130903559,
                2130903560, 2130903612, 2130903613,
                2130903614
        };
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_loading_more_scrolling_duration = 0;
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_refreshing_scrolling_duration = 1;
        public static final int NestedScrollRefreshLoadMoreLayout_drag_ratio = 2;
        public static final int NestedScrollRefreshLoadMoreLayout_is_reverse_order = 3;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_delay_duration = 4;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_to_default_scrolling_duration = 5;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_enabled = 6;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_final_drag_offset = 7;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_trigger_offset = 8;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_delay_duration = 9;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_to_default_scrolling_duration = 10;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_enabled = 11;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_final_drag_offset = 12;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_trigger_offset = 13;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_loading_more_scrolling_duration = 14;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_refreshing_scrolling_duration = 15;
        public static final int NestedScrollRefreshLoadMoreLayout_swipe_style = 16;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_load_more_to_default_scrolling_duration = 17;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_refresh_to_default_scrolling_duration = 18;

        private styleable() {}
    }
}
