/*
 * Restarts the app by finishing the current task's activities and launching the package's launch
 * activity again.
 */
package com.soltador.dainikkatha.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

public final class AppRestarter {
    public static final AppRestarter INSTANCE = new AppRestarter();

    private AppRestarter() {
    }

    public static void restartApp(Activity act) {
        ActivityCompat.finishAffinity(act);
        Intent launch = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        if (launch == null) {
            throw new NullPointerException();
        }
        // NEW_TASK opens the launch activity in a task of its own, and CLEAR_TOP drops any copy of
        // it already on the stack.
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(launch);
    }
}
