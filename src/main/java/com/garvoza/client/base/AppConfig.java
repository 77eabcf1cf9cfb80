package com.garvoza.client.base;

/**
 * 打包时的设置; 都可以在运行时改(测试把apiBaseUrl指向服务器的替身)
 */
public class AppConfig {
    /** 服务器地址, 以/结尾 */
    public static String apiBaseUrl = "http://127.0.0.1:8080/";
    /** 图片地址的前缀 */
    public static String imageBaseUrl = "http://127.0.0.1:8080/images/";
    public static String appKey = "garvoza-passenger";
    /** 为空时按城市选择客服电话 */
    public static String acKey = "";
    public static String appId = "garvoza-app";
    public static String channel = "OFFICIAL";
    /** 主业务: 0代驾 1专车 2租车 3跑腿 4货运 5专线 6加油 */
    public static int mainBusinessIndex = 1;
}
