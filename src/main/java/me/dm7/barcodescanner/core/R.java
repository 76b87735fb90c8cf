package me.dm7.barcodescanner.core;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int viewfinder_border;
        public static final int viewfinder_laser;
        public static final int viewfinder_mask;

        static {
            viewfinder_border = 0x7f060317;
            viewfinder_laser = 0x7f060318;
            viewfinder_mask = 0x7f060319;
        }
    }

    public static final class id {
        private id() {
        }

        public static final int camera_preview = 0x7f0900cf;
        public static final int view_finder_view = 0x7f0906c0;
    }

    public static final class integer {
        private integer() {
        }

        public static final int viewfinder_border_length;
        public static final int viewfinder_border_width;

        static {
            viewfinder_border_length = 0x7f0a0032;
            viewfinder_border_width = 0x7f0a0033;
        }
    }

    public static final class layout {
        private layout() {
        }

        public static final int merge_camera_preview_view_finder = 0x7f0c011a;
    }
}
