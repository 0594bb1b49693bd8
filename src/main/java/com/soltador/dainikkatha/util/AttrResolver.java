/*
 * Looks up the current theme's selectableItemBackground attribute and returns its drawable
 * resource id, or 0 when the theme leaves it unset.
 */
package com.soltador.dainikkatha.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;

import com.soltador.dainikkatha.R;

public final class AttrResolver {
    public static final AttrResolver INSTANCE = new AttrResolver();
    private AttrResolver() {}

    @SuppressLint("Recycle")
    public static int getSelectableBackground(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        return array.getResourceId(0, 0);
    }
}
