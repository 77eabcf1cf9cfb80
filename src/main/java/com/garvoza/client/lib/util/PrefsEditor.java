/*
 * Each instance holds one Editor on the same file as Preferences; the put, remove and clear calls
 * only queue changes until apply.
 */
package com.garvoza.client.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvoza.client.lib.app.App;

/**
 * 写入本App唯一的SharedPreferences文件, apply后生效
 */
public class PrefsEditor {

    private final SharedPreferences.Editor editor;

    public PrefsEditor() {
        // A new editor for each instance, so changes queued on two PrefsEditor objects are applied
        // separately.
        editor = App.getContext().getSharedPreferences(Preferences.NAME, Context.MODE_PRIVATE).edit();
    }

    public PrefsEditor put(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PrefsEditor put(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public PrefsEditor put(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public PrefsEditor put(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public PrefsEditor put(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    /**
     * Names the overload explicitly for callers that use typed names.
     */
    public PrefsEditor putString(String key, String value) {
        return put(key, value);
    }

    public PrefsEditor putFloat(String key, float value) {
        return put(key, value);
    }

    public PrefsEditor remove(String key) {
        editor.remove(key);
        return this;
    }

    public PrefsEditor clear() {
        // Android applies clear before the queued puts in the same apply, whatever order they were
        // called in.
        editor.clear();
        return this;
    }

    public void apply() {
        // Updates the in-memory values at once and writes to disk in the background, without
        // reporting success.
        editor.apply();
    }
}
