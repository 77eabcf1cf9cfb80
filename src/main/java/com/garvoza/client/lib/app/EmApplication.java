package com.garvoza.client.lib.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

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
    }
}
