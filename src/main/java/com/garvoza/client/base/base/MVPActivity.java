/*
 * Builds each screen in a fixed order: layout, view binding, presenter and model created from the
 * subclass's type arguments, attach, onStart, then the subclass's initData. Because of that order,
 * initData can already use views and the presenter. onDestroy tears down by dismissing the dialog,
 * stopping and destroying the presenter, then unbinding views.
 */
package com.garvoza.client.base.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP的Activity基类: 加载布局, 绑定View, 按泛型参数创建Presenter和Model并交给Presenter
 */
public abstract class MVPActivity<P extends BasePresenter, M> extends AppCompatActivity {

    protected P presenter;
    protected M model;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Reads the type arguments of the class extending MVPActivity. This works only when that
        // class extends MVPActivity directly with concrete classes, and both classes need an
        // accessible no-argument constructor or newInstance fails.
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            presenter = ((Class<P>) types[0]).newInstance();
            model = ((Class<M>) types[1]).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // Creation errors stop onCreate here, since nothing below can run without a presenter.
            throw new IllegalStateException(e);
        }
        presenter.attach(this, model);
        presenter.onStart();
        initData(savedInstanceState);
    }

    protected void setToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }

    protected void showLoadingDialog(boolean cancelable) {
        // One dialog is created lazily and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // Does nothing if no dialog was ever shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog does not outlive the window it belongs to.
        hideLoadingDialog();
        // Paired with presenter.onStart() in onCreate: a stopped screen shown again still locates and reloads
        presenter.onStop();
        presenter.onDestroy();
        unbinder.unbind();
        super.onDestroy();
    }
}
