package com.garvoza.client.lib.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.util.PrefsEditor;

import java.util.UUID;

/**
 * 本App的Application: 保存全局Context, 并让SessionManager跟踪打开的界面
 */
public class EmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        App.init(this);
        ARouter.init(this);
        registerActivityLifecycleCallbacks(SessionManager.getInstance());
        // A random UUID stands in for the id that the push service knows this device by
        if (new Preferences().getString("clientid", null) == null) {
            new PrefsEditor().put("clientid", UUID.randomUUID().toString()).apply();
        }
    }
}
