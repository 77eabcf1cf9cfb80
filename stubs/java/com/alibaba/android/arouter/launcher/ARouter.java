package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.reflect.Field;

/**
 * Stand-in for ARouter (the served one finds its routes in the APK's dex, which does not exist
 * under Robolectric): a path goes to the manifest Activity whose @Route names it, and inject fills
 * the @Autowired fields from the Activity's intent extras.
 */
public class ARouter {

    private static final ARouter INSTANCE = new ARouter();
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Starts the Activity routed to the postcard's path; null when no Activity has that path. */
    public Object navigation(Postcard postcard) {
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                Route route = Class.forName(info.name).getAnnotation(Route.class);
                if (route != null && route.path().equals(postcard.getPath())) {
                    Intent intent = new Intent(application, Class.forName(info.name));
                    intent.putExtras(postcard.getExtras());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                    return intent;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    public void inject(Object target) {
        Bundle extras = ((Activity) target).getIntent().getExtras();
        if (extras == null) {
            return;
        }
        for (Field field : target.getClass().getDeclaredFields()) {
            Autowired autowired = field.getAnnotation(Autowired.class);
            if (autowired == null) {
                continue;
            }
            String key = autowired.name().isEmpty() ? field.getName() : autowired.name();
            Object value = extras.get(key);
            if (value != null) {
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
