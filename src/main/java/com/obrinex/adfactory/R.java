package com.obrinex.adfactory;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int backgroundColor = 0x7f040045;
        public static final int circleProgressBarStyle = 0x7f0400b6;
        public static final int progressColor = 0x7f040308;
        public static final int progressStartDegree = 0x7f040309;
        public static final int progressStrokeWidth = 0x7f04030a;
        public static final int progressTimerStyle = 0x7f04030b;
        public static final int textColor = 0x7f0403b2;
        public static final int widthOfTimerLine = 0x7f04041b;


        private attr() {
        }
    }

    public static final class drawable {
        public static final int close_btn = 0x7f08006d;
        public static final int progress_bar = 0x7f0800d8;
        public static final int round = 0x7f0800db;
        public static final int rounded_button = 0x7f0800dc;

        private drawable() {
        }
    }

    public static final class font {
        public static final int sf_pro_display_regular = 0x7f090006;


        private font() {
        }
    }

    public static final class id {
        public static final int activity_player = 0x7f0a004f;
        public static final int background_layout = 0x7f0a0069;
        public static final int circularProgressbar = 0x7f0a008f;
        public static final int close = 0x7f0a0094;
        public static final int cr = 0x7f0a00a6;
        public static final int mywebview = 0x7f0a01ae;
        public static final int textView = 0x7f0a0279;


        private id() {
        }
    }

    public static final class layout {
        public static final int progress_timer = 0x7f0d008c;
        public static final int second_ssd_activity = 0x7f0d008d;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f120038;
        public static final int progress_timer_description = 0x7f1200f1;

        private string() {
        }
    }

    public static final class style {
        public static final int Widget_CircularProgressBar = 0x7f13025f;
        public static final int Widget_ProgressTimer = 0x7f1302e4;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CircularProgressBar = { 0x7f040308, 0x7f040309, 0x7f04030a };
        public static final int CircularProgressBar_progressColor = 0x00000000;
        public static final int CircularProgressBar_progressStartDegree = 0x00000001;
        public static final int CircularProgressBar_progressStrokeWidth = 0x00000002;
        public static final int[] ProgressTimer = { 0x01010095, 0x01010136, 0x01010137, 0x0101014f, 0x7f040045, 0x7f040308, 0x7f0403b2, 0x7f04041b };
        public static final int ProgressTimer_android_max = 0x00000001;
        public static final int ProgressTimer_android_progress = 0x00000002;
        public static final int ProgressTimer_android_text = 0x00000003;
        public static final int ProgressTimer_android_textSize = 0x00000000;
        public static final int ProgressTimer_backgroundColor = 0x00000004;
        public static final int ProgressTimer_progressColor = 0x00000005;
        public static final int ProgressTimer_textColor = 0x00000006;
        public static final int ProgressTimer_widthOfTimerLine = 0x00000007;

        private styleable() {
        }
    }
}
