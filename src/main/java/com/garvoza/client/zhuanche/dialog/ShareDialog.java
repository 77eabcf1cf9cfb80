/*
 * Shows a titled list dialog of share targets and reports the choice to a listener as a 1-based
 * index.
 */
package com.garvoza.client.zhuanche.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.garvoza.client.zhuanche.R;

/**
 * 分享行程到: 1 QQ, 2 微信, 3 微信朋友圈
 */
public class ShareDialog {

    public interface OnShareSelectListener {
        void onSelect(int i);
    }

    private final Context context;
    private OnShareSelectListener listener;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public void setListener(OnShareSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Items come from R.array.zc_share_to and which is 0-based, so the first item reaches
        // onSelect as 1. The listener is read at click time, so setListener has to be called
        // before the user picks.
        new AlertDialog.Builder(context)
                .setTitle(R.string.zc_share)
                .setItems(R.array.zc_share_to, (dialog, which) -> listener.onSelect(which + 1))
                .show();
    }
}
