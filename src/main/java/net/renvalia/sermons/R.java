package net.renvalia.sermons;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int alislam=0x7f020000;
        public static final int arrow=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int info=0x7f020003;
        public static final int infoicon=0x7f020004;
        public static final int splash=0x7f020005;
        public static final int splash_landscape=0x7f020006;
        public static final int splash_landscape_small=0x7f020007;
    }
    public static final class id {
        public static final int arrow=0x7f05000c;
        public static final int dateView=0x7f05000b;
        public static final int feed_image=0x7f050000;
        public static final int imageView1=0x7f050002;
        public static final int info=0x7f05000e;
        public static final int job_text=0x7f050001;
        public static final int layercontainer=0x7f05000a;
        public static final int mobile_fs=0x7f05000d;
        public static final int splashscreen=0x7f050010;
        public static final int textView1=0x7f050003;
        public static final int textView2=0x7f050005;
        public static final int textView3=0x7f050006;
        public static final int textView4=0x7f050007;
        public static final int textView5=0x7f050004;
        public static final int textView6=0x7f050008;
        public static final int textView7=0x7f050009;
        public static final int web=0x7f05000f;
    }
    public static final class layout {
        public static final int image_text_layout=0x7f030000;
        public static final int info_screen=0x7f030001;
        public static final int list_item=0x7f030002;
        public static final int main=0x7f030003;
        public static final int sermonsview=0x7f030004;
        public static final int splash=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int mobile_fs=0x7f040002;
    }
}
