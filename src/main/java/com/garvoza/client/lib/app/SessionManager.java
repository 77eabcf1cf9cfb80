/*
 * Tracks every Activity between its creation and destruction through lifecycle callbacks, which
 * EmApplication registers on startup. setKeepActivities uses that list to finish every screen
 * except the named ones. A single instance exists; the session text can be read or cleared.
 */
package com.garvoza.client.lib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前会话的文字, 以及打开着的界面(由EmApplication注册的生命周期回调记录)
 */
public class SessionManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly, so the instance EmApplication registers is the same one every caller gets.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    private String session;
    /**
     * Grows in onActivityCreated and shrinks in onActivityDestroyed, so it holds exactly the
     * activities that are still alive.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSession() {
        return session;
    }

    public void clearSession() {
        session = null;
    }

    /**
     * 关闭其他打开着的界面, 只保留类名以给定名字结尾的界面
     *
     * @param names 要保留的界面, 如 "base.login.Login3Activity"
     */
    public void setKeepActivities(String[] names) {
        // Loops over a copy so changes to the list through the lifecycle callbacks cannot break
        // the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            boolean keep = false;
            for (String name : names) {
                // Matching is by suffix of the full class name. For example, "Login3Activity"
                // keeps com.garvoza.client.base.login.Login3Activity. An empty names array
                // finishes every tracked activity.
                if (activity.getClass().getName().endsWith(name)) {
                    keep = true;
                }
            }
            if (!keep) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
