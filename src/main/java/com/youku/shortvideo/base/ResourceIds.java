package com.youku.shortvideo.base;

/**
 * The library's resource ids, in the two naming styles its classes use, taken from the R that aapt
 * makes for this package (build/aapt.sh).
 */
public final class ResourceIds {

    public static final class layout {
        public static final int activity_ceiling_test = R.layout.shortvideo_activity_ceiling_test;
        public static final int test_fragment_list = R.layout.shortvideo_test_fragment_list;
        public static final int test_item_adapter = R.layout.shortvideo_test_item_adapter;
        public static final int activity_empty_nav = R.layout.shortvideo_activity_empty_nav;
    }

    public static final class id {
        public static final int viewpager = R.id.viewpager;
        public static final int tabs = R.id.tabs;
        public static final int in_layout = R.id.in_layout;
        public static final int out_layout = R.id.out_layout;
        public static final int scroll = R.id.scroll;
        public static final int iv = R.id.iv;
        public static final int recyclerView = R.id.recyclerView;
        public static final int text = R.id.text;
        public static final int image = R.id.image;
    }

    public static final class drawable {
        public static final int welcome_img = R.drawable.shortvideo_welcome_img;
    }

    public static final class Layout {
        public static final int layout_debug_window = R.layout.shortvideo_layout_debug_window;
    }

    public static final class Id {
        public static final int container = R.id.container;
        public static final int tv_speed_down = R.id.tv_speed_down;
        public static final int tv_speed_up = R.id.tv_speed_up;
        public static final int tv_utdid = R.id.tv_utdid;
        public static final int tv_user_id = R.id.tv_user_id;
        public static final int tv_dianliu_id = R.id.tv_dianliu_id;
        public static final int tv_vid = R.id.tv_vid;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_1rkScore2 = R.id.tv_1rkScore2;
        public static final int tv_1rkScore3 = R.id.tv_1rkScore3;
        public static final int tv_1rcType = R.id.tv_1rcType;
        public static final int tv_sam = R.id.tv_sam;
        public static final int tv_rctrig = R.id.tv_rctrig;
    }

    public static final class Strings {
        public static final int copy_to_clipboard = R.string.shortvideo_copy_to_clipboard;
    }
}
