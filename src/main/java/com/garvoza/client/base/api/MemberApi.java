/*
 * Declares the member-side Retrofit endpoints for signing in with a phone and a code, cancelling
 * an order as a member, and binding a push client id to a phone. All three are form POSTs under
 * member/api/v1. Each carries appKey but, unlike the CommonApi POSTs, no sign or token.
 */
package com.garvoza.client.base.api;

import com.garvoza.client.base.entry.Member;
import com.garvoza.client.lib.http.EmResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 会员: 登录, 会员取消订单, 绑定推送
 */
public interface MemberApi {

    @FormUrlEncoded
    @POST("member/api/v1/signIn")
    Observable<EmResult<Member>> signIn(@Field("phone") String phone, @Field("code") String code,
                                        @Field("appKey") String appKey);

    @FormUrlEncoded
    @POST("member/api/v1/order/cancel")
    Observable<EmResult<Object>> cancelOrder(@Field("appKey") String appKey, @Field("cause") String cause,
                                             @Field("orderId") long orderId, @Field("memberId") long memberId,
                                             @Field("operator") String operator, @Field("memberPhone") String memberPhone);

    @FormUrlEncoded
    @POST("member/api/v1/push/bind")
    Observable<EmResult<Object>> bindPush(@Field("phone") String phone, @Field("clientId") String clientId,
                                          @Field("appKey") String appKey);
}
