package com.soltador.dainikkatha.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltador.dainikkatha.R;

public final class UrlOpener {
    public static final UrlOpener INSTANCE = new UrlOpener();

    private UrlOpener() {
    }

    /**
     * Any failure, such as no app handling the URL, shows an error toast instead of propagating to
     * the caller.
     */
    public static void openUrl(String url, Activity act) {
        try {
            act.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            ToastHelper toastHelper = ToastHelper.INSTANCE;
            Context context = act;
            String string = act.getString(R.string.went_wrong);
            toastHelper.showError(context, string);
        }
    }
}
