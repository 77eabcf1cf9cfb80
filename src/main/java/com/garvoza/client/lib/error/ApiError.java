/*
 * Turns a failed request into a message for the user, checking the exception type in a fixed
 * order.
 */
package com.garvoza.client.lib.error;

import com.garvoza.client.lib.exception.BizException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 把请求中的异常转成给用户看的消息
 */
public class ApiError {

    public static String from(Throwable e) {
        if (e instanceof BizException) {
            // Business errors show the server's own message text.
            return e.getMessage();
        }
        if (e instanceof HttpException) {
            // For example, an HTTP 502 response gives "服务器错误(502)".
            return "服务器错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof IOException) {
            return "网络连接失败,请检查网络";
        }
        // Any other throwable, such as a parse failure, gets the generic message.
        return "数据异常,请稍后再试";
    }
}
