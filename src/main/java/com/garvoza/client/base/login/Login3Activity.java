/*
 * Signs a member in with a phone number and a code. The button reads both fields, trimmed, and
 * sends them with the app key through MemberApi.signIn. On success it saves the login, starts the
 * app's launcher screen and closes itself. On error it passes the error through ApiError.from,
 * shows the result in a dialog and stays open for another try.
 */
package com.garvoza.client.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.R;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.entry.Member;
import com.garvoza.client.base.util.EmServiceUtil;
import com.garvoza.client.lib.error.ApiError;
import com.garvoza.client.lib.http.RxSchedulers;
import com.garvoza.client.lib.rx.SimpleSubscriber;
import com.garvoza.client.lib.widget.DialogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录: 手机号和验证码, 成功后保存会员信息并打开App
 */
public class Login3Activity extends AppCompatActivity {

    private EditText phoneView;
    private EditText codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_login);
        phoneView = findViewById(R.id.login_phone);
        codeView = findViewById(R.id.login_code);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(phoneView.getText().toString().trim(), codeView.getText().toString().trim());
            }
        });
    }

    /**
     * phone is final because the subscriber below reads it after this call returns.
     */
    private void signIn(final String phone, String code) {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // dialog and startActivity touch the UI from that thread; getInstance uses the current
        // base URL.
        ApiClient.getInstance().memberApi.signIn(phone, code, AppConfig.appKey)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Member>sTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Member>() {
                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.show(Login3Activity.this, ApiError.from(e));
                    }

                    @Override
                    public void onNext(Member member) {
                        // Login info is saved before the next screen starts, so that screen can
                        // already read it.
                        EmServiceUtil.saveLoginInfo(phone, member);
                        // An ACTION_MAIN, CATEGORY_LAUNCHER intent limited to this package opens
                        // the app at its launcher entry; finish then drops the login screen from
                        // the back stack.
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_LAUNCHER);
                        home.setPackage(getPackageName());
                        startActivity(home);
                        finish();
                    }
                });
    }
}
