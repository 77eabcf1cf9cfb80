/*
 * Subscriber base whose completion does nothing, so subclasses implement only onNext and onError.
 */
package com.garvoza.client.lib.rx;

import rx.Subscriber;

/**
 * 不关心onCompleted的Subscriber
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }
}
