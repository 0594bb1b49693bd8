/*
 * Colours the status bar from the stored statusBarColor and the navigation bar with a fixed dark
 * grey, on API 21 and later only.
 */
package com.soltador.dainikkatha.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

public final class SystemBarHelper {
    public static final SystemBarHelper INSTANCE = new SystemBarHelper();

    private SystemBarHelper() {
    }

    public static void applySystemBarColors(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = act.getWindow();
            // Needs ThemeHelper.initTheme to have run first: an unset key reads " ", which
            // Color.parseColor rejects with IllegalArgumentException.
            window.setStatusBarColor(Color.parseColor(new PreferenceStore(act).getString("statusBarColor")));


            window.setNavigationBarColor(Color.parseColor("#413E3E"));
        }
    }
}
