package Graphics.Framework;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int candycane=0x7f020000;
        public static final int ferry=0x7f020001;
        public static final int gingerbreadman=0x7f020002;
        public static final int greendrop=0x7f020003;
        public static final int gumdrop=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int menuicon=0x7f020006;
        public static final int red=0x7f020007;
        public static final int snowhouse=0x7f020008;
        public static final int star=0x7f020009;
        public static final int storeicon=0x7f02000a;
        public static final int yellowdrop=0x7f02000b;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int author=0x7f050003;
        public static final int description=0x7f050004;
        public static final int hello=0x7f050000;
        public static final int service_name=0x7f050002;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
    }
}
