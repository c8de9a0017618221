/*
 * Reads and writes app flags in the default SharedPreferences of the held context; premium can be
 * both set and read, while high quality is only read here. Both flags default to false when never
 * stored.
 */
package com.syneno.prisma.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isPremium() {
        return getPreferences(context).getBoolean("pref_premium", false);
    }

    public void setPremium(boolean value) {
        getPreferences(context).edit().putBoolean("pref_premium", value).apply();
    }

    public boolean isHighQuality() {
        return getPreferences(context).getBoolean("pref_high_quality", false);
    }
}
