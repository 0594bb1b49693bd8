package com.soltador.dainikkatha.util;

import android.content.Context;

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
            com.b.a.a.a_2.a(context, message, com.b.a.a.a_2.a, 3).show();
        } catch (Exception e) {
        }
    }

    public static void showSuccess(Context context, String message) {
        try {
            com.b.a.a.a_2.a(context, message, com.b.a.a.a_2.a, 1).show();
        } catch (Exception e) {
        }
    }

    public static void showInfo(Context context, String message) {
        try {
            com.b.a.a.a_2.a(context, message, com.b.a.a.a_2.a, 0).show();
        } catch (Exception e) {
        }
    }
}
