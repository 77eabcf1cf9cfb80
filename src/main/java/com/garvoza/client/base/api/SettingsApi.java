/*
 * Declares the endpoints that find the company serving a location, load that company's settings
 * and post a referral sign-in.
 */
package com.garvoza.client.base.api;

import com.garvoza.client.base.entry.Company;
import com.garvoza.client.base.entry.Settings;
import com.garvoza.client.lib.http.EmResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 所属公司, 公司的配置, 推荐签到
 */
public interface SettingsApi {

    /**
     * memberCompanyId is a boxed Long, so null drops it from the query; companyId in getSettings
     * is a primitive and is always sent.
     */
    @GET("api/v1/company")
    Observable<EmResult<Company>> getCompany(@Query("AC_KEY") String acKey, @Query("lat") double lat,
                                             @Query("lng") double lng, @Query("memberCompanyId") Long memberCompanyId);

    @GET("api/v1/settings")
    Observable<EmResult<Settings>> getSettings(@Query("AC_KEY") String acKey, @Query("lat") double lat,
                                               @Query("lng") double lng, @Query("companyId") long companyId);

    /**
     * A form POST that carries sysTime and sign but no token, unlike the CommonApi POSTs.
     */
    @FormUrlEncoded
    @POST("api/v1/referral/sign")
    Observable<EmResult<Object>> signRequest(@Field("id") long id, @Field("memberId") long memberId,
                                             @Field("referType") String referType, @Field("appKey") String appKey,
                                             @Field("sysTime") long sysTime, @Field("sign") String sign);
}
