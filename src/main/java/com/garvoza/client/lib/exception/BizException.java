/*
 * Unchecked exception that carries an error message and its numeric code.
 */
package com.garvoza.client.lib.exception;

/**
 * 业务错误: 服务器返回的失败信封, 或本地判定的错误数据
 */
public class BizException extends RuntimeException {

    /**
     * For envelope failures this is the envelope's non-zero code.
     */
    private final int code;

    public BizException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
