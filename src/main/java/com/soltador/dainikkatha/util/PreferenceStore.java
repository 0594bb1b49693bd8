/*
 * Thin wrapper around one private SharedPreferences file named dainik_katha, opened through the
 * application context so every instance, from any activity, reads and writes the same data.
 * Getters return fixed defaults for missing keys: false, " " and 0, which callers treat as unset.
 */
package com.soltador.dainikkatha.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    private final String fileName;
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.fileName = "dainik_katha";
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(this.fileName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            throw new NullPointerException();
        }

        this.preferences = sharedPreferences;
    }

    public final void putTrue(String key) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, true);
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        editor.apply();
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public final boolean getFlag(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public final String getString(String key) {
        String value = this.preferences.getString(key, " ");
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public final int getInt(String key) {
        // A stored 0 cannot be told apart from a missing key.
        return this.preferences.getInt(key, 0);
    }
}
