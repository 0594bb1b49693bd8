package com.soltador.dainikkatha.util;

import android.content.Context;

import com.valdesekamdem.library.mdtoast.MDToast;

public final class ToastHelper {
    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    /**
     * Any exception while building or showing the toast is swallowed, so nothing appears. The
     * three methods differ only in the last argument: 3, 1 or 0.
     */
    public static void showError(Context context, String message) {
        try {
            MDToast.makeText(context, message, MDToast.LENGTH_SHORT, 3).show();
        } catch (Exception e) {
        }
    }

    public static void showSuccess(Context context, String message) {
        try {
            MDToast.makeText(context, message, MDToast.LENGTH_SHORT, 1).show();
        } catch (Exception e) {
        }
    }

    public static void showInfo(Context context, String message) {
        try {
            MDToast.makeText(context, message, MDToast.LENGTH_SHORT, 0).show();
        } catch (Exception e) {
        }
    }
}
