/*
 * Company settings returned by SettingsApi.getSettings. Gson leaves missing booleans false and
 * missing nested objects or lists null. An absent ServiceType flag therefore reads as a service
 * not offered, and tels, about, share and onlinePay may be null.
 */
package com.garvoza.client.base.entry;

import java.util.List;

/**
 * 公司的配置信息
 */
public class Settings {
    public ServiceType serviceType;
    public String customContent;
    public String customTitle;
    public About about;
    public Share share;
    public OnlinePay onlinePay;
    public int bookTimeZhuanxian;
    public boolean prePay;
    public boolean errandPrePay;
    public boolean doubleFactor;
    public List<Tel> tels;

    /** 开通的业务 */
    public static class ServiceType {
        public boolean paotui;
        public boolean zhuanche;
        public boolean freight;
        public boolean daijia;
        public boolean zhuanxian;
        public boolean zuche;
        public boolean gasstation;
    }

    public static class About {
        public String image;
        public String web;
        public String tel;
    }

    public static class Share {
        public String content;
        public String image;
        public String title;
        public String shareURL;
    }

    /** 开通的在线支付 */
    public static class OnlinePay {
        public boolean weixinPay;
        public boolean aliPay;
        public boolean unionPay;
        public boolean bestPay;
    }
}
