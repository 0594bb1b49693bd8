/*
 * Hides the soft keyboard for an activity by passing a window token to the input method service.
 * The token comes from whichever view has focus, or from the window's root view when nothing does.
 * No state is kept between calls.
 */
package com.soltador.dainikkatha.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelper {
    public static final KeyboardHelper INSTANCE = new KeyboardHelper();

    private KeyboardHelper() {
    }

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager manager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = act.getCurrentFocus();
        // hideSoftInputFromWindow needs some window token, and a null focus would give none, so
        // the decor view stands in as the source.
        if (view == null) {
            view = act.getWindow().getDecorView();
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
