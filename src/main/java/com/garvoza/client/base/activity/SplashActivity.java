/*
 * Starts locating as soon as the screen is created and leaves the rest to the presenter. The
 * presenter reports through three callbacks: onSettingsLoaded opens the map screen, showMessage
 * pops a dialog, and showFailure writes the reason into the state text, where it stays visible.
 */
package com.garvoza.client.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.garvoza.client.base.R;
import com.garvoza.client.base.R2;
import com.garvoza.client.base.base.MVPActivity;
import com.garvoza.client.base.contract.SplashContract;
import com.garvoza.client.base.model.SplashModel;
import com.garvoza.client.base.presenter.SplashPresenter;
import com.garvoza.client.lib.widget.DialogUtil;

/**
 * 闪屏(启动页): 定位后加载配置, 加载好就打开地图首页; 失败时显示原因
 */
public class SplashActivity extends MVPActivity<SplashPresenter, SplashModel> implements SplashContract.View {

    @BindView(R2.id.splash_state)
    TextView stateView;

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_splash;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.startLocating(this);
    }

    @Override
    public void onSettingsLoaded(boolean loaded) {
        // The map screen opens whatever the value of loaded; finishing here keeps Back from
        // returning to the splash.
        startActivity(new Intent(this, MapActivity.class));
        finish();
    }

    @Override
    public void showMessage(String msg) {
        DialogUtil.show(this, msg);
    }

    @Override
    public void showFailure(String msg) {
        stateView.setText(msg);
    }
}
