/*
 * Each share method builds an ACTION_SEND text intent for a target package and starts it for
 * result under REQUEST_SHARE. If no app handles the intent, the stored callback is told at once. A
 * returned result must be passed from the Activity's onActivityResult to the static handleResult,
 * along with a callback. shareWechat uses the Activity given at construction; the other two use
 * the one passed in.
 */
package com.garvoza.client.lib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tencent.tauth.UiError;

/**
 * 分享: 经Android的分享Intent交给目标App(QQ, 微信, 微信朋友圈). 目标App返回后,
 * Activity的onActivityResult调handleResult把结果交给ShareCallback.
 */
public class ShareHelper {

    /**
     * Request code that lets handleResult tell share results apart from the Activity's other
     * results.
     */
    public static final int REQUEST_SHARE = 10103;
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";

    public static class ShareParamsBuilder {
        String title;
        String content;
        String url;

        public ShareParamsBuilder title(String title) {
            this.title = title;
            return this;
        }

        public ShareParamsBuilder content(String content) {
            this.content = content;
            return this;
        }

        public ShareParamsBuilder url(String url) {
            this.url = url;
            return this;
        }
    }

    private final Activity activity;
    /**
     * Used only for the not-installed case inside share; may stay null.
     */
    private ShareCallback callback;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void shareWechat(ShareParamsBuilder params) {
        share(activity, params, new Intent().setPackage(WECHAT));
    }

    public void shareQQ(Activity activity, ShareParamsBuilder params) {
        share(activity, params, new Intent().setPackage(QQ));
    }

    public void shareWechatMoments(Activity activity, ShareParamsBuilder params) {
        // Same package as shareWechat, but it opens an explicit activity class within it.
        share(activity, params, new Intent().setPackage(WECHAT).setClassName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
    }

    /**
     * Example: content "hi" with url "u" sends "hi u"; content "see u" is sent unchanged because
     * it already contains the url; a null url sends the content as it is.
     */
    private void share(Activity activity, ShareParamsBuilder params, Intent intent) {
        // 正文里没有链接时把链接接在后面
        String text = params.url == null || params.content.contains(params.url)
                ? params.content : params.content + " " + params.url;
        intent.setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new UiError(-1, "没有安装分享的App", intent.getPackage()));
            }
        }
    }

    public static void handleResult(int requestCode, int resultCode, Intent data, ShareCallback callback) {
        if (requestCode != REQUEST_SHARE || callback == null) {
            return;
        }
        // Any other code, such as RESULT_CANCELED (0), is reported as a cancel together with that
        // code.
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete(data);
        } else {
            callback.onError(new UiError(resultCode, "分享取消", null));
        }
    }
}
