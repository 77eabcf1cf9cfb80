/*
 * Loads the company configuration at startup: it resolves a company id, fetches settings for that
 * company, and writes the results into preferences before delivering them on the main thread. The
 * company id is held in a field shared between the steps. It is either looked up from the server
 * by location, which also saves it, or read back from preferences when a logged-in user needs no
 * change. The settings request reads that field, and applySettings then stores the service flags
 * and the about, share, payment and telephone data.
 */
package com.garvoza.client.base.model;

import android.text.TextUtils;
import android.util.Log;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.contract.SplashContract;
import com.garvoza.client.base.entry.Company;
import com.garvoza.client.base.entry.Settings;
import com.garvoza.client.base.entry.Tel;
import com.garvoza.client.lib.exception.BizException;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.util.PrefsEditor;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.List;

public class SplashModel implements SplashContract.SModel {
    /**
     * Shared by the flatMap step, getCompany's save step and applyTelephones, each of which reads
     * or overwrites it; the settings request uses this field rather than the value emitted
     * upstream.
     */
    private long companyId;

    @Override
    public Observable<Settings> loadSettings(final double lat,
                                             final double lng, boolean needChangeCompanyId, boolean isFirstStartApp) {
        Preferences p = new Preferences();
        final boolean isLogin = p.get("login", false);

        // Only set on first start, from the stored memberCompanyId with 0 as the default;
        // otherwise null is passed to getCompany.
        Long memberCompanyId = null;
        if(isFirstStartApp){
            memberCompanyId = p.get("memberCompanyId", 0L);
        }
        Observable<Long> companyObservable;
        // The server lookup runs when logged out, when a change is requested or on first start;
        // for example, a logged-in user on a later start with no change request skips the network
        // and reuses the stored companyId.
        if (!isLogin || needChangeCompanyId || isFirstStartApp) {
            companyObservable = getCompany(lat, lng, memberCompanyId);
        } else {
            companyId = p.get("companyId", 0L);
            companyObservable = Observable.just(companyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
        }
        return companyObservable
                .flatMap(new Func1<Long, Observable<Settings>>() {

                    @Override
                    public Observable<Settings> call(Long aLong) {
                        return loadSettingsByCompany(aLong);
                    }

                    public Observable<Settings> loadSettingsByCompany(Long aLong) {

                        // Reads the companyId field, which getCompany or the else branch above has
                        // already set before this runs.
                        return ApiClient.getInstance().settingsApi.getSettings(AppConfig.acKey, lat, lng, companyId)
                                .compose(RxSchedulers.<Settings>sTransformer());
                    }
                })
                .map(new Func1<Settings, Settings>() {
                    @Override
                    public Settings call(Settings settings) {
                        // Throws BizException when the settings or their service type are null,
                        // which ends the stream with an error instead of emitting settings.
                        applySettings(settings);
                        return settings;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @param memberCompanyId 用来获取该客户所属公司的id
     */
    private Observable<Long> getCompany(double lat, double lng, Long memberCompanyId) {
        return ApiClient.getInstance().settingsApi.getCompany(AppConfig.acKey, lat, lng, memberCompanyId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(RxSchedulers.<Company>sTransformer())
                .map(new Func1<Company, Long>() {
                    @Override
                    public Long call(Company company) {
                        return saveCompany(company);
                    }

                    public Long saveCompany(Company company) {
                        if (company == null) {
                            // A null company ends the stream with a BizException carrying code
                            // -999, so no settings are loaded.
                            throw new BizException("company is null", -999);
                        }
                        PrefsEditor editor = new PrefsEditor();
                        editor.put("companyId", (long) company.companyId);
                        editor.put("companyName", company.companyName);
                        editor.apply();
                        // The field is updated after saving so that the following settings request
                        // uses this company.
                        companyId = company.companyId;
                        return companyId;
                    }
                });
    }

    /**
     * 应用配置信息并保存数据
     */
    private void applySettings(Settings s) {
        if (s == null) {
            throw new BizException("Setting is null", -999);
        }
        if (s.serviceType == null) {
            throw new BizException("serviceType is null", -999);
        }
        // Telephones are applied first, with their own editor, before the service flags are
        // written.
        applyTelephones(s.tels);
        PrefsEditor editor = new PrefsEditor();
        editor.put("service_paotui", s.serviceType.paotui);
        editor.put("service_zhuanche", s.serviceType.zhuanche);
        editor.put("service_huoyun", s.serviceType.freight);
        editor.put("service_daijia", s.serviceType.daijia);
        editor.put("service_zhuanxian", s.serviceType.zhuanxian);
        editor.put("service_zuche", s.serviceType.zuche);
        editor.put("service_gas_station", s.serviceType.gasstation);

        editor.put("customContent", s.customContent);
        editor.put("service_custom_title", s.customTitle);

        if (s.about != null) {
            editor.put("aboutImage", s.about.image);
            editor.put("aboutWeb", s.about.web);
            editor.put("aboutTel", s.about.tel);
        }
        if (s.share != null) {
            editor.put("shareContent", s.share.content);
            editor.put("shareImage", s.share.image);
            editor.put("shareTitle", s.share.title);
            editor.put("shareURL", s.share.shareURL);
        }
        if (s.onlinePay != null) {
            editor.put("wxPay", s.onlinePay.weixinPay);
            editor.put("aliPay", s.onlinePay.aliPay);
            editor.put("unionPay", s.onlinePay.unionPay);
            editor.put("bestpay", s.onlinePay.bestPay);
        }
        editor.put("bookTimeZhuanxian", s.bookTimeZhuanxian);
        editor.put("prePay", s.prePay);
        editor.put("errandPrePay", s.errandPrePay);
        editor.put("doubleFactor", s.doubleFactor);
        editor.apply();
    }

    /**
     * 应用联系方式 能翻译成城市的就获取该城市对应得电话
     */
    private void applyTelephones(List<Tel> tels) {
        Preferences p = new Preferences();
        boolean isLogin = p.get("login", false);
        // Nothing changes when not logged in or when the list is null or empty, so previously
        // stored numbers stay as they are.
        if (isLogin && tels != null && !tels.isEmpty()) {
            String city = p.get("city", "");
            companyId = p.get("companyId", 0L);
            PrefsEditor editor = new PrefsEditor();
            // Old numbers are removed first, so a stale value does not survive if the new entry
            // lacks one.
            editor.remove("emergency phone");
            editor.remove("hot line phone");
            editor.apply();

            Log.d("AC_KEY的值---", AppConfig.acKey);
            // With an empty ac key, the number is chosen by priority: first a tel whose city
            // matches the stored city and whose companyId matches, then the one marked main, then
            // the first in the list. With a non-empty ac key, the first entry is always used.
            if (TextUtils.isEmpty(AppConfig.acKey)) {
                // 1.首先判断城市是否存在
                for (Tel t : tels) {
                    // 如果当前公司所在城市能找到电话，直接使用
                    if (isSameCity(t.city, city) && companyId == t.companyId) {
                        editor.put("emergency phone", t.emergencyPhone);
                        editor.put("hot line phone", t.tel);
                        editor.apply();
                        return;
                    }
                }
                // 2.若不存在，取主城市电话号码
                for (Tel tel : tels) {
                    if ("1".equals(tel.isMain)) {
                        editor.put("emergency phone", tel.emergencyPhone);
                        editor.put("hot line phone", tel.tel);
                        editor.apply();
                        return;
                    }
                }

                Tel tel = tels.get(0);
                editor.put("emergency phone", tel.emergencyPhone);
                editor.put("hot line phone", tel.tel);
                editor.apply();
            } else {
                Tel tel = tels.get(0);
                editor.put("emergency phone", tel.emergencyPhone);
                editor.put("hot line phone", tel.tel);
                editor.apply();
            }
        }
    }

    /**
     * 使用谷歌地图时不比较城市名，否则城市名相同才视为同一城市
     */
    private boolean isSameCity(String serverCity, String currentCity) {
        // The two literals differ, so the result comes down to whether the two city names are
        // equal, with two nulls counting as equal.
        return TextUtils.equals("this_is_baidu_mapview", "this_is_google_mapview") || TextUtils.equals(serverCity, currentCity);
    }
}
