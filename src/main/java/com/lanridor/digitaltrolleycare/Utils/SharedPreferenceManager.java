/*
 * Wraps the app's private SharedPreferences file: connectDB opens it and starts one editor, the
 * setters stage values on that editor, and closeDB commits them synchronously. Every getter and
 * setter needs connectDB first, and staged values reach disk only through closeDB.
 */
package com.lanridor.digitaltrolleycare.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored profile and session values. Reads and writes are bracketed by connectDB and
 * closeDB; closeDB commits what was set in between.
 */
public class SharedPreferenceManager {

    private static final String PREF_NAME = "DigitalTrolleyCare";
    private final Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    public void connectDB() {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void closeDB() {
        editor.commit();
    }

    public String getString(String key) {
        // A key that was never set reads as an empty string rather than null; getBoolean likewise
        // falls back to false.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }
}
