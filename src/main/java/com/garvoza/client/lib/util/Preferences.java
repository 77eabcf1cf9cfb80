/*
 * All reads go to the file named NAME, which PrefsEditor also writes, so values applied there show
 * up here. Each instance fetches the SharedPreferences once through App.getContext, so the app
 * context must already be set. The typed getters pass straight through; get chooses the reader
 * from the runtime type of the default.
 */
package com.garvoza.client.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvoza.client.lib.app.App;

/**
 * 读取本App唯一的SharedPreferences文件. 一个键要用写入时的类型来读.
 */
public class Preferences {

    /**
     * Shared with PrefsEditor; changing it separates the reads from the writes.
     */
    static final String NAME = "garvoza_prefs";

    private final SharedPreferences prefs;

    public Preferences() {
        prefs = App.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取; 默认值为null时按String读取
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value;
        // Only Boolean, Long, Float, Integer, String or null defaults are handled; any other type
        // reaches the String cast and throws ClassCastException.
        if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = prefs.getFloat(key, (Float) def);
        } else if (def instanceof Integer) {
            // Example: get("count", 3) autoboxes 3 to Integer and reads with getInt.
            value = prefs.getInt(key, (Integer) def);
        } else {
            // A null default lands here: get("name", null) returns null when the key is missing.
            value = prefs.getString(key, (String) def);
        }
        return (T) value;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }
}
