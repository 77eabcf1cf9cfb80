/*
 * Starts a vertical slide animation on a view and hands its events to the given listener.
 */
package com.garvoza.client.lib.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * 纵向位移动画, 单位px
     */
    public static void startTranslate(float fromY, float toY, long duration, View view,
                                      Animation.AnimationListener listener) {
        // X stays at 0; the Y values are pixel offsets from the view's laid-out position.
        // fillAfter is not set, so the view draws at its layout position again when the animation
        // ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
