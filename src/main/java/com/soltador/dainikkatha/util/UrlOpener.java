/*
 * Opens a URL in whatever app handles ACTION_VIEW for it.
 */
package com.soltador.dainikkatha.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soltador.dainikkatha.R;

public final class UrlOpener {
    public static final UrlOpener INSTANCE = new UrlOpener();

    private UrlOpener() {
    }

    public static void openUrl(String url, Activity act) {
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // Reached, for example, when no installed app can handle the URI; the user gets an
            // error toast instead of a crash.
            ToastHelper.showError(act, act.getString(R.string.went_wrong));
        }
    }
}
