package org.cocos2dx.lib;

public final class R {
	private R(){}

    public static final class anim {
        private anim(){}

        public static final int zoom_in = 0x7f010032;
        public static final int zoom_out = 0x7f010033;
    }

    public static final class drawable {
        private drawable(){}

        public static final int chat_btn_slider = 0x7f080144;
        public static final int chat_editbox_bg = 0x7f080145;
        public static final int chat_emotion_btn = 0x7f080146;
        public static final int chat_send_btn = 0x7f080147;
    }

    public static final class id {
        private id(){}

        public static final int emotion = 0x7f0a0195;
        public static final int entry = 0x7f0a019a;
        public static final int imageView = 0x7f0a01c3;
        public static final int send = 0x7f0a022a;
        public static final int slider = 0x7f0a0232;
    }

    public static final class layout {
        private layout(){}

        public static final int chat_input = 0x7f0d0087;
        public static final int chat_input_sm = 0x7f0d0088;
    }

    public static final class string {
        private string(){}

        public static final int done = 0x7f120123;
        public static final int go = 0x7f120135;
        public static final int next = 0x7f12014c;
        public static final int search = 0x7f12016a;
        public static final int send = 0x7f12016c;
    }
}
