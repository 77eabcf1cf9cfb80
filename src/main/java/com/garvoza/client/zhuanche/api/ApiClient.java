/*
 * Builds the Retrofit proxies for the zhuanche HTTP endpoints and hands them out through one
 * shared instance. getInstance compares the cached base URL with AppConfig.apiBaseUrl on every
 * call and rebuilds both proxies when they differ, so a caller that fetches the client per request
 * picks up a changed base URL on its next request. Service holds the driver, coupon, fare,
 * payment, evaluation, note, dispatch, driver-position and server-time calls, and OrderService
 * holds the order calls. Every method returns an RxJava Observable of EmResult, which the models
 * pass through RxSchedulers transformers before delivering on the main thread.
 */
package com.garvoza.client.zhuanche.api;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.PayInfo;
import com.garvoza.client.lib.http.EmResult;
import com.garvoza.client.lib.http.Page;
import com.garvoza.client.zhuanche.entry.CarTypeBean;
import com.garvoza.client.zhuanche.entry.CreateResult;
import com.garvoza.client.zhuanche.entry.ZCBudget;
import com.garvoza.client.zhuanche.entry.ZCOrder;
import com.garvoza.client.zhuanche.entry.ZCPlace;
import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 专车的Retrofit服务; AppConfig.apiBaseUrl改变后重新建立
 */
public class ApiClient {

    /**
     * The cached client. getInstance replaces it whenever its baseUrl no longer equals
     * AppConfig.apiBaseUrl, and the synchronized getInstance guards every read and write of it.
     */
    private static ApiClient instance;

    /**
     * The URL both proxies were built with. It is kept only so getInstance can detect that
     * AppConfig.apiBaseUrl has changed.
     */
    private final String baseUrl;
    /**
     * A caller that keeps this proxy instead of calling getInstance again keeps using the old base
     * URL after a rebuild.
     */
    public final Service service;
    public final OrderService orderService;

    /**
     * Both interfaces come from the same Retrofit built by the base ApiClient, so they share its
     * configuration and differ only in endpoints.
     */
    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Retrofit retrofit = com.garvoza.client.base.api.ApiClient.retrofit(baseUrl);
        service = retrofit.create(Service.class);
        orderService = retrofit.create(OrderService.class);
    }

    /**
     * Example: the instance was built for URL A and apiBaseUrl is now B. A.equals(B) is false, so
     * a new client is built for B and returned, and later calls reuse it until the URL changes
     * again. Synchronization keeps two threads from both building a client at once.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null || !instance.baseUrl.equals(AppConfig.apiBaseUrl)) {
            instance = new ApiClient(AppConfig.apiBaseUrl);
        }
        return instance;
    }

    /**
     * 司机, 优惠券, 预估, 支付, 评价等
     */
    public interface Service {

        /**
         * The caller computes sign over these same values. MapZCModel signs memberId, the service
         * tag, the service type, lat, lng, appKey and timestamp in that order, so any change here
         * has to be mirrored in the signing.
         */
        @GET("zhuanche/drivers")
        Observable<EmResult<List<Driver>>> getNearbyDrivers(@Query("memberId") long memberId, @Query("service") String service,
                                                            @Query("serviceType") int serviceType, @Query("lat") double lat,
                                                            @Query("lng") double lng, @Query("appKey") String appKey,
                                                            @Query("timestamp") long timestamp, @Query("sign") String sign);

        @FormUrlEncoded
        @POST("zhuanche/collect")
        Observable<EmResult<Object>> collectDriver(@Field("memberId") long memberId, @Field("driverId") long driverId,
                                                   @Field("service") String service, @Field("timestamp") long timestamp,
                                                   @Field("appKey") String appKey, @Field("sign") String sign);

        /**
         * Coupons are fetched per member and appKey, and the request carries no signature.
         */
        @GET("zhuanche/coupons")
        Observable<EmResult<List<Coupon2>>> getCoupons(@Query("memberId") long memberId, @Query("appKey") String appKey);

        /**
         * Fare budget query. Every parameter, including sign and appSecret, is sent as a plain
         * query parameter.
         */
        @GET("zhuanche/budget")
        Observable<EmResult<ZCBudget>> getBudget(@Query("areaId") long areaId, @Query("time") int time,
                                                 @Query("mileage") double mileage, @Query("passengerPhone") String passengerPhone,
                                                 @Query("serviceType") String serviceType, @Query("sign") String sign,
                                                 @Query("appSecret") String appSecret);

        /**
         * Returns a raw Gson JsonElement and leaves parsing to the caller.
         * ZhuanCheModel.getEstimate exposes an org.json JSONObject, so its implementation converts
         * between the two.
         */
        @GET("zhuanche/estimate")
        Observable<EmResult<JsonElement>> getEstimate(@Query("areaId") long areaId, @Query("mileage") double mileage,
                                                      @Query("totalCost") String totalCost);

        /**
         * Amount and purpose are sent with the order id. The returned PayInfo is what the payment
         * step uses.
         */
        @GET("zhuanche/payInfo")
        Observable<EmResult<PayInfo>> getPayInfo(@Query("orderId") long orderId, @Query("amount") double amount,
                                                 @Query("use") String use);

        @FormUrlEncoded
        @POST("zhuanche/evaluation")
        Observable<EmResult<Object>> submitEvaluation(@Field("orderId") long orderId, @Field("passengerId") long passengerId,
                                                      @Field("content") String content, @Field("driverId") String driverId);

        /**
         * Fetches a note string for a pricing area, mileage and address.
         */
        @GET("zhuanche/note")
        Observable<EmResult<String>> getOrderNote(@Query("areaId") long areaId, @Query("mileage") double mileage,
                                                  @Query("address") String address);

        @GET("zhuanche/dispatch")
        Observable<EmResult<String>> getDispatchInfo(@Query("orderId") long orderId, @Query("lat") double lat,
                                                     @Query("lng") String lng, @Query("passengerId") long passengerId);

        /**
         * Looks up the position of the employee assigned to an order. The employId comes from the
         * order.
         */
        @GET("zhuanche/driverPlace")
        Observable<EmResult<ZCPlace>> getEmployPlace(@Query("employId") long employId);

        /**
         * Server time as a Long, surfaced by MapZCModel.getServerTime.
         */
        @GET("zhuanche/serverTime")
        Observable<EmResult<Long>> getServerTime();
    }

    /**
     * 订单: 车型, 下单, 详情, 催单, 未取消的订单
     */
    public interface OrderService {

        /**
         * page and pageSize drive paging, and the result is wrapped in Page so the caller can tell
         * when more pages exist.
         */
        @GET("zhuanche/order/uncancel")
        Observable<EmResult<Page<ZCOrder>>> getUncancelOrders(@Query("memberId") long memberId, @Query("page") int page,
                                                              @Query("type") String type, @Query("pageSize") int pageSize,
                                                              @Query("appKey") String appKey);

        @GET("zhuanche/order/carTypes")
        Observable<EmResult<List<CarTypeBean>>> getCarTypes(@Query("companyId") long companyId, @Query("appKey") String appKey,
                                                            @Query("sign") String sign, @Query("appSecret") String appSecret);

        /**
         * Every booking value goes in a single form POST. The response holds only the new orderId
         * in CreateResult, so the details have to be reloaded through getOrder.
         */
        @FormUrlEncoded
        @POST("zhuanche/order/create")
        Observable<EmResult<CreateResult>> createOrder(@Field("passengerId") long passengerId, @Field("passengerName") String passengerName,
                                                       @Field("passengerPhone") String passengerPhone, @Field("reserveTime") String reserveTime,
                                                       @Field("companyName") String companyName, @Field("fromSource") String fromSource,
                                                       @Field("carServeTypeId") long carServeTypeId, @Field("seatType") String seatType,
                                                       @Field("companyId") long companyId, @Field("carId") long carId,
                                                       @Field("startLat") double startLat, @Field("startLng") double startLng,
                                                       @Field("startAddress") String startAddress, @Field("departureCityId") double departureCityId,
                                                       @Field("endAddress") String endAddress, @Field("endLat") double endLat,
                                                       @Field("endLng") double endLng, @Field("prePay") boolean prePay,
                                                       @Field("remark") String remark, @Field("couponNo") String couponNo,
                                                       @Field("totalCost") String totalCost, @Field("duration") int duration,
                                                       @Field("mileage") double mileage, @Field("appKey") String appKey,
                                                       @Field("channel") String channel, @Field("applyCount") int applyCount);

        /**
         * Order detail by id. RunningModel uses it to refresh a running order.
         */
        @GET("zhuanche/order/detail")
        Observable<EmResult<ZCOrder>> getOrder(@Query("orderId") long orderId);

        /**
         * Sends a reminder for an order. The server returns no payload worth reading, hence
         * Object.
         */
        @FormUrlEncoded
        @POST("zhuanche/order/remind")
        Observable<EmResult<Object>> remind(@Field("orderId") long orderId);
    }
}
