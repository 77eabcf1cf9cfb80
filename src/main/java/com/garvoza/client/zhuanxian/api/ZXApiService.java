/*
 * Retrofit interface for the zhuanxian order detail, driver position and urge calls. Each call
 * returns an EmResult inside an Observable. ZXRunModel builds one proxy per model instance rather
 * than caching it.
 */
package com.garvoza.client.zhuanxian.api;

import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.lib.http.EmResult;
import com.garvoza.client.zhuanxian.entry.ZXOrder;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 专线的服务接口
 */
public interface ZXApiService {

    @GET("zhuanxian/order")
    Observable<EmResult<ZXOrder>> getOrder(@Query("orderId") long orderId);

    @GET("zhuanxian/driverPlace")
    Observable<EmResult<Driver>> getDriverPlace(@Query("driverId") long driverId);

    @FormUrlEncoded
    @POST("zhuanxian/urge")
    Observable<EmResult<Object>> urgeOrder(@Field("orderId") long orderId);
}
