/*
 * Declares the Retrofit endpoints for usual addresses, events and order cancellation, each
 * returning an RxJava Observable of the server's EmResult wrapper. POST methods send form fields
 * and GET methods send query parameters. The four cancel variants use different paths. Besides
 * order id, cause, app key, sign and token, they differ only in whether they add action and
 * operator.
 */
package com.garvoza.client.base.api;

import com.garvoza.client.base.entry.AddressInfo;
import com.garvoza.client.base.entry.EventRes;
import com.garvoza.client.lib.http.EmResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 常用地址, 活动, 取消订单
 */
public interface CommonApi {

    @FormUrlEncoded
    @POST("api/v1/address/add")
    Observable<EmResult<Object>> addAddress(@Field("passengerId") long passengerId, @Field("address") String address,
                                            @Field("addressDetail") String addressDetail, @Field("latitude") double latitude,
                                            @Field("longitude") double longitude, @Field("type") int type,
                                            @Field("appKey") String appKey, @Field("sign") String sign,
                                            @Field("token") String token);

    /**
     * Here token comes before sign, unlike the POST methods; both are Strings, so swapped
     * arguments still compile.
     */
    @GET("api/v1/address/list")
    Observable<EmResult<List<AddressInfo>>> getUsualSites(@Query("passengerId") long passengerId, @Query("appKey") String appKey,
                                                          @Query("token") String token, @Query("sign") String sign);

    @FormUrlEncoded
    @POST("api/v1/address/delete")
    Observable<EmResult<Object>> deleteUsualSite(@Field("passengerId") long passengerId, @Field("addressId") long addressId,
                                                 @Field("appKey") String appKey, @Field("sign") String sign,
                                                 @Field("token") String token);

    @GET("api/v1/events")
    Observable<EmResult<EventRes>> getEvents(@Query("latitude") double latitude, @Query("longitude") double longitude,
                                             @Query("appKey") String appKey, @Query("memberId") Long memberId,
                                             @Query("serviceType") String serviceType, @Query("sign") String sign,
                                             @Query("AC_KEY") String acKey);

    @FormUrlEncoded
    @POST("api/v1/order/cancelByCause")
    Observable<EmResult<Object>> cancelOrderByCause(@Field("orderId") long orderId, @Field("cause") String cause,
                                                    @Field("appKey") String appKey, @Field("sign") String sign,
                                                    @Field("token") String token);

    /**
     * action comes before cause; both are Strings, so a swap would still compile.
     */
    @FormUrlEncoded
    @POST("api/v1/order/cancelWithAction")
    Observable<EmResult<Object>> cancelOrderWithAction(@Field("orderId") long orderId, @Field("action") String action,
                                                       @Field("cause") String cause, @Field("appKey") String appKey,
                                                       @Field("sign") String sign, @Field("token") String token);

    /**
     * Sends the same fields as cancelOrderByCause, but appKey comes before cause in the argument
     * list.
     */
    @FormUrlEncoded
    @POST("api/v1/order/cancelByAppKey")
    Observable<EmResult<Object>> cancelOrderByAppKey(@Field("orderId") long orderId, @Field("appKey") String appKey,
                                                     @Field("cause") String cause, @Field("sign") String sign,
                                                     @Field("token") String token);

    /**
     * Argument order is appKey, cause, operator, action; all four are Strings, so a mix-up
     * compiles and reaches the server under the wrong names.
     */
    @FormUrlEncoded
    @POST("api/v1/order/cancelByOperator")
    Observable<EmResult<Object>> cancelOrderByOperator(@Field("orderId") long orderId, @Field("appKey") String appKey,
                                                       @Field("cause") String cause, @Field("operator") String operator,
                                                       @Field("action") String action, @Field("sign") String sign,
                                                       @Field("token") String token);
}
