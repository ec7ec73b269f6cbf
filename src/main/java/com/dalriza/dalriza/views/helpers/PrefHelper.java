/*
 * Stores plain string and boolean settings in one named SharedPreferences file. Every write goes
 * through apply(), which updates the in-memory values at once so a following read sees them, while
 * the disk write happens in the background.
 */
package com.dalriza.dalriza.views.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file; a null string value removes the key.
 */
public class PrefHelper {

    private SharedPreferences mPreferences;

    /**
     * Instances made with the same name share one file.
     */
    public PrefHelper(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
