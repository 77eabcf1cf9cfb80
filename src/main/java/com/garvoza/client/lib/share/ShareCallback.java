/*
 * Outcome of a share, as reported by ShareHelper.
 */
package com.garvoza.client.lib.share;

import com.tencent.tauth.UiError;

/**
 * 分享的结果
 */
public interface ShareCallback {
    void onComplete(Object o);

    void onError(UiError error);
}
