// Stand-in for the R of the Zebra HUD library (not served by any registry); res/ defines these resources and the build pins their ids.
package com.symbol.zebrahudservice;

public final class R {
    public static final class dimen {
        public static int hud_height80_margin = 2131166720;
        public static int hud_height85_margin = 2131166721;
        public static int hud_height90_margin = 2131166722;
        public static int hud_height95_margin = 2131166723;
        public static int hud_width80_margin = 2131166724;
        public static int hud_width85_margin = 2131166725;
        public static int hud_width90_margin = 2131166726;
        public static int hud_width95_margin = 2131166727;
    }

    public static final class id {
        public static int constraint = 2131363328;
        public static int header_text = 2131363329;
        public static int image = 2131362280;
        public static int message_text = 2131363330;
        public static int zebra_hud_margin = 2131363331;
    }

    public static final class layout {
        public static int hud_app_interrupted = 2131558912;
        public static int hud_frame = 2131558913;
        public static int hud_image = 2131558914;
        public static int hud_jim = 2131558915;
        public static int hud_message = 2131558916;
    }
}
