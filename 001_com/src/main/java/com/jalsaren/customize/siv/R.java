package com.jalsaren.customize.siv;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int border_color = 2130968689;
        public static final int border_width = 2130968690;
        public static final int displayType = 2130968924;
        public static final int img = 2130969132;
        public static final int scaleType1 = 2130969726;
    }

    public static final class id {
        private id() {
        }

        public static final int center_crop = 2131296810;
        public static final int center_inside = 2131296812;
        public static final int circle = 2131296842;
        public static final int five_pointed_star = 2131297250;
        public static final int fix_XY = 2131297251;
        public static final int oval = 2131298809;
        public static final int rect = 2131299001;
        public static final int round_rect = 2131299243;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820715;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] SImageView = {2130968689, 2130968690, 2130968924, 2130969132, 2130969726};
        public static final int SImageView_border_color = 0;
        public static final int SImageView_border_width = 1;
        public static final int SImageView_displayType = 2;
        public static final int SImageView_img = 3;
        public static final int SImageView_scaleType1 = 4;
    }
}
