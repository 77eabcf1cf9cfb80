package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's com.tencent.tauth.UiError (the SDK is not served): an error's code,
 * message and detail, as the SDK's public fields.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
