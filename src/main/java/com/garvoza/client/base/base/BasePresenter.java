/*
 * Holds the view and model handed over by MVPActivity, plus a shared subscription set that
 * onDestroy cancels.
 */
package com.garvoza.client.base.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter基类: 每个Contract的Presenter继承它, 由MVPActivity交给它view和model
 */
public abstract class BasePresenter<V, M> {

    protected V view;
    protected M model;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public void attach(V view, M model) {
        this.view = view;
        this.model = model;
    }

    public abstract void onStart();

    public void onStop() {
    }

    public void onDestroy() {
        // After this the set is unsubscribed, so RxJava 1 cancels any subscription added to it
        // later right away.
        subscriptions.unsubscribe();
    }
}
