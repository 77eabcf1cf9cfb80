package com.garvoza.client.lib.http;

/**
 * 服务器的信封: code为0时成功, data是结果; 否则message说明错误
 */
public class EmResult<T> {
    public int code;
    public String message;
    public T data;
}
