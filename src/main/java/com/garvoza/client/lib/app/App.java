/*
 * Holds the application Context for code that has no Context of its own, along with a static
 * string lookup.
 */
package com.garvoza.client.lib.app;

import android.content.Context;

/**
 * 全局的Context和资源文字. Context.getString(int)是final的实例方法, 静态的getString(int)
 * 不能放在Application子类里, 所以由EmApplication在启动时交给这里.
 */
public class App {

    private static Context context;

    /**
     * EmApplication calls this first in its onCreate. Until it runs, context is null and getString
     * fails.
     */
    static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
