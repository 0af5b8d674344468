// Stand-in for the thermal camera SDK core (not served by any registry): options for listing camera files.
package com.zentetor.thermalsdk.live.importing;

public enum ListFlag {
    RECURSIVE,
    SHOW_HIDDEN;

    public static boolean isRecursive(ListFlag... flags) {
        return contains(flags, RECURSIVE);
    }

    public static boolean isShowHidden(ListFlag... flags) {
        return contains(flags, SHOW_HIDDEN);
    }

    private static boolean contains(ListFlag[] flags, ListFlag flag) {
        if (flags != null) {
            for (ListFlag f : flags) {
                if (f == flag) return true;
            }
        }
        return false;
    }
}
