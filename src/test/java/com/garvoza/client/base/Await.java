/*
 * Test helpers that block until an Observable finishes by pumping the Robolectric main looper,
 * since the models deliver their results there. value returns the last emitted item or fails on an
 * error, error returns the error or null, until polls a condition for up to five seconds, and
 * click presses a view with ButterKnife's static debounce switch turned back on.
 */
package com.garvoza.client.base;

import android.os.Looper;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * 等io线程上的请求经主线程交回结果(或错误)
 */
public class Await {

    public static <T> T value(Observable<T> observable) {
        Object[] r = run(observable);
        // An error fails the test with the cause attached. A completion without any item returns
        // null.
        if (r[1] != null) {
            throw new AssertionError("unexpected error", (Throwable) r[1]);
        }
        @SuppressWarnings("unchecked") T value = (T) r[0];
        return value;
    }

    public static Throwable error(Observable<?> observable) {
        return (Throwable) run(observable)[1];
    }

    public static void until(java.util.function.BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        // Each round idles the main looper and then sleeps 10 ms. After 5000 ms it gives up
        // without failing, so callers have to assert afterwards.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * 点一个ButterKnife绑定的View: 它的防抖开关是静态的, 上一个测试留下的关闭状态在这里打开
     */
    public static void click(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    private static Object[] run(Observable<?> observable) {
        // r[0] holds the last value, r[1] the error, and r[2] is set on either error or completion
        // and serves as the done flag.
        Object[] r = new Object[3];
        observable.subscribe(v -> r[0] = v, e -> {
            r[1] = e;
            r[2] = true;
        }, () -> r[2] = true);
        until(() -> r[2] != null);
        return r;
    }
}
