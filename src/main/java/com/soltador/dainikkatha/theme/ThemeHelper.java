/*
 * Seeds theme preferences and stores colour strings derived from the chosen mode for other screens
 * to read. Both checks rely on PreferenceStore's defaults for missing keys: " " for strings and 0
 * for ints.
 */
package com.soltador.dainikkatha.theme;

import android.app.Activity;
import android.text.TextUtils;

import com.soltador.dainikkatha.util.PreferenceStore;

public final class ThemeHelper {
    public static final ThemeHelper INSTANCE = new ThemeHelper();

    private ThemeHelper() {
    }

    public static void initTheme(Activity activity) {
        // A missing mode reads back as " ", so a first run is set to day.
        if (TextUtils.equals(new PreferenceStore(activity).getString("modeSelected"), " ")) {
            new PreferenceStore(activity).putString("modeSelected", "day");
        }
        if (new PreferenceStore(activity).getInt("fontSize") == 0) {
            new PreferenceStore(activity).putInt("fontSize", 16);
        }
        // apply() updates the in-memory copy at once, so a mode written just above is already seen
        // here. Any mode other than day or night leaves the stored colours untouched.
        if (TextUtils.equals(new PreferenceStore(activity).getString("modeSelected"), "day")) {
            new PreferenceStore(activity).putString("accentColor", "#363535");
            new PreferenceStore(activity).putString("primaryColor", "#fdfdfd");
            new PreferenceStore(activity).putString("statusBarColor", "#cecece");
        } else if (TextUtils.equals(new PreferenceStore(activity).getString("modeSelected"), "night")) {
            new PreferenceStore(activity).putString("accentColor", "#ffffff");
            new PreferenceStore(activity).putString("primaryColor", "#4e4b4b");
            new PreferenceStore(activity).putString("statusBarColor", "#3b3939");
        }
    }
}
