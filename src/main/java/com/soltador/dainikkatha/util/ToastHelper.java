package com.soltador.dainikkatha.util;

import android.content.Context;

import com.valdesekamdem.library.mdtoast.MDToast;

public final class ToastHelper {
    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    /**
     * Any exception while building or showing the toast is swallowed, so nothing appears. The
     * three methods differ only in the toast type.
     */
    public static void showError(Context context, String message) {
        try {
            MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
        } catch (Exception e) {
        }
    }

    public static void showSuccess(Context context, String message) {
        try {
            MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
        } catch (Exception e) {
        }
    }

    public static void showInfo(Context context, String message) {
        try {
            MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
        } catch (Exception e) {
        }
    }
}
