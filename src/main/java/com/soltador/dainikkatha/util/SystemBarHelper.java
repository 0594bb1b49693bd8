package com.soltador.dainikkatha.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

public final class SystemBarHelper {
    public static final SystemBarHelper INSTANCE = new SystemBarHelper();

    private SystemBarHelper() {
    }

    public static void applySystemBarColors(Activity act) {
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = act.getWindow();
            // Needs statusBarColor already stored. An unset key reads as " ", which
            // Color.parseColor rejects with IllegalArgumentException.
            window.setStatusBarColor(Color.parseColor(new PreferenceStore((Context) act).getString("statusBarColor")));


            Window window1 = act.getWindow();
            // The navigation bar keeps this colour in both day and night mode.
            window1.setNavigationBarColor(Color.parseColor("#413E3E"));
        }
    }
}
