// Stand-in for the FlagKit library (not served by any registry): the flag drawable of a country, or a plain map icon.
package com.murgupluoglu.flagkit;

import android.content.Context;

import java.util.Locale;

public final class FlagKit {
    public static final FlagKit INSTANCE = new FlagKit();

    private FlagKit() {
    }

    public int getResId(Context context, String countryCode) {
        int id = countryCode == null ? 0 : context.getResources().getIdentifier(
                "flag_" + countryCode.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        return id != 0 ? id : android.R.drawable.ic_dialog_map;
    }
}
