/*
 * Fetches promotional events for the current location and service type, and records a member's
 * sign-up to one. getEvents signs location, app key and service type, and sends the member id only
 * when logged in and the ac key only when it is non-empty. It then filters and rewrites the
 * returned list before delivering it on the main thread. signRequest signs positional values
 * together with a fixed secret string and a timestamp.
 */
package com.garvoza.client.base.model;

import android.text.TextUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.entry.Event;
import com.garvoza.client.base.entry.EventRes;
import com.garvoza.client.base.util.EmServiceUtil;
import com.garvoza.client.base.util.crypto.SignUtil;
import com.garvoza.client.lib.util.Preferences;
import com.garvoza.client.lib.http.RxSchedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventModel {

    public Observable<List<Event>> getEvents(String serviceType) {
        Preferences p = new Preferences();
        // Coordinates come from the stored lat and lng and default to 0 when nothing has been
        // saved.
        double latitude = p.get("lat", 0.0F);
        double longitude = p.get("lng", 0.0F);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("latitude", String.valueOf(latitude));
        paramsMap.put("longitude", String.valueOf(longitude));
        paramsMap.put("appKey", AppConfig.appKey);
        paramsMap.put("serviceType", serviceType);
        String sign = SignUtil.sign(paramsMap);
        String acKey = !TextUtils.isEmpty(AppConfig.acKey) ? AppConfig.acKey : null;
        // Left null when not logged in, so the request carries no member id.
        Long memberId = EmServiceUtil.isLoggedIn() ? p.get("memberID", 0L) : null;
        return ApiClient.getInstance().commonApi.getEvents(latitude, longitude, AppConfig.appKey, memberId, serviceType, sign, acKey)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<EventRes>sTransformer())
                .map(new Func1<EventRes, List<Event>>() {
                    @Override
                    public List<Event> call(EventRes res) {
                        // Returns null rather than an empty list when the response or its content
                        // is null or empty.
                        if (res != null && res.content != null && !res.content.isEmpty()) {
                            Iterator<Event> iterator = res.content.iterator();
                            while (iterator.hasNext()) {
                                Event next = iterator.next();
                                // Keeps only events whose showLocation contains business and whose
                                // time window covers now; an end of 0 means open-ended, so an
                                // event with start 1000 and end 0 is kept once the clock passes
                                // 1000.
                                if (next.showLocation == null || !next.showLocation.contains("business")) {
                                    iterator.remove();
                                } else {
                                    if (!(next.start <= System.currentTimeMillis()) || !(next.end >= System.currentTimeMillis() || next.end == 0)) {
                                        iterator.remove();
                                        continue;
                                    }
                                    // Each kept event gets the image base URL prefixed to its
                                    // business image, or to its centre image when the business
                                    // image is empty; the list is changed in place.
                                    if (!TextUtils.isEmpty(next.businessActivityImage)) {
                                        next.businessActivityImage = AppConfig.imageBaseUrl + next.businessActivityImage;
                                    } else {
                                        next.centreActivityImage = AppConfig.imageBaseUrl + next.centreActivityImage;
                                    }
                                }
                            }
                            return res.content;
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> signRequest(long id, String referType) {
        Preferences p = new Preferences();
        long memberId = p.get("memberID", 0L);
        // The current time is both signed and sent, so both must use this single captured value.
        long sysTime = System.currentTimeMillis();
        String sign = SignUtil.sign(String.valueOf(id), String.valueOf(memberId), referType, AppConfig.appKey, String.valueOf(sysTime),
                "YOUR_SIGN_SECRET");
        return ApiClient.getInstance().settingsApi.signRequest(id, memberId, referType, AppConfig.appKey, sysTime, sign)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.<Object>sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
