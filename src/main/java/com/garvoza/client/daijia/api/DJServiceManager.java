/*
 * Holds the Retrofit services for chauffeur endpoints and rebuilds them whenever
 * AppConfig.apiBaseUrl changes. On every call, instance() compares the cached base URL with the
 * current one and creates a new manager when they differ, so callers fetch services through
 * instance() each time instead of keeping a reference. Both services come from one Retrofit that
 * ApiClient builds for that base URL. Every call returns an Observable of EmResult, which callers
 * unwrap and schedule themselves.
 */
package com.garvoza.client.daijia.api;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.base.entry.PayInfo;
import com.garvoza.client.daijia.entry.DJOrder;
import com.garvoza.client.daijia.entry.DJPlace;
import com.garvoza.client.daijia.entry.OrderResult;
import com.garvoza.client.lib.http.EmResult;
import com.garvoza.client.lib.http.Page;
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
 * 代驾的Retrofit服务; AppConfig.apiBaseUrl改变后重新建立
 */
public class DJServiceManager {

    /**
     * The cached manager, which is replaced rather than updated when the base URL changes.
     */
    private static DJServiceManager instance;

    /**
     * The base URL this manager was built for, compared against AppConfig.apiBaseUrl in
     * instance().
     */
    private final String baseUrl;
    public final MapService mapService;
    public final OrderService orderService;

    private DJServiceManager(String baseUrl) {
        this.baseUrl = baseUrl;
        Retrofit retrofit = ApiClient.retrofit(baseUrl);
        mapService = retrofit.create(MapService.class);
        orderService = retrofit.create(OrderService.class);
    }

    /**
     * synchronized so that concurrent callers share one check-and-create. After apiBaseUrl
     * changes, the next call builds a new manager and later calls reuse it until the URL changes
     * again.
     */
    public static synchronized DJServiceManager instance() {
        if (instance == null || !instance.baseUrl.equals(AppConfig.apiBaseUrl)) {
            instance = new DJServiceManager(AppConfig.apiBaseUrl);
        }
        return instance;
    }

    /**
     * 附近司机, 优惠券, 订单状态, 取消, 司机位置
     */
    public interface MapService {

        @GET("daijia/api/v1/drivers")
        Observable<EmResult<List<Driver>>> nearbyDrivers(@Query("lat") double lat, @Query("lng") double lng,
                                                         @Query("appKey") String appKey, @Query("timestamp") String timestamp,
                                                         @Query("sign") String sign);

        /**
         * Lists coupons for a company; only the app key accompanies the company id.
         */
        @GET("daijia/api/v1/coupons")
        Observable<EmResult<List<Coupon2>>> coupons(@Query("companyId") long companyId, @Query("appKey") String appKey);

        /**
         * The order status comes back as a plain string inside EmResult.
         */
        @GET("daijia/api/v1/order/status")
        Observable<EmResult<String>> orderStatus(@Query("orderId") long orderId);

        @FormUrlEncoded
        @POST("daijia/api/v1/order/cancel")
        Observable<EmResult<String>> cancelOrder(@Field("orderId") long orderId);

        /**
         * Looks up a driver's place by employId; DJRunModel hands the unwrapped DJPlace on to its
         * caller.
         */
        @GET("daijia/api/v1/driver/place")
        Observable<EmResult<DJPlace>> driverPlace(@Query("employId") long employId, @Query("appKey") String appKey);
    }

    /**
     * 预估, 下单, 支付, 订单列表和详情, 催单
     */
    public interface OrderService {

        @GET("daijia/api/v1/budget")
        Observable<EmResult<Budget>> estimateBudget(@Query("companyId") Long companyId, @Query("lat") double lat,
                                                    @Query("lng") double lng, @Query("distance") double distance,
                                                    @Query("type") int type, @Query("appKey") String appKey,
                                                    @Query("appSecret") String appSecret, @Query("appId") String appId);

        /**
         * Every field goes into one form-encoded body. The start coordinates are declared lng then
         * lat, while the end coordinates are lat then lng, so callers match arguments by position
         * with care.
         */
        @FormUrlEncoded
        @POST("daijia/api/v1/order/create")
        Observable<EmResult<OrderResult>> createOrder(@Field("passengerId") long passengerId,
                                                      @Field("passengerName") String passengerName,
                                                      @Field("passengerPhone") String passengerPhone,
                                                      @Field("companyId") long companyId, @Field("channelName") String channelName,
                                                      @Field("startAddress") String startAddress,
                                                      @Field("startAddressDetail") String startAddressDetail,
                                                      @Field("endAddress") String endAddress,
                                                      @Field("endAddressDetail") String endAddressDetail,
                                                      @Field("startLng") double startLng, @Field("startLat") double startLat,
                                                      @Field("endLat") double endLat, @Field("endLng") double endLng,
                                                      @Field("serverTime") long serverTime, @Field("budgetPay") double budgetPay,
                                                      @Field("sign") String sign, @Field("appKey") String appKey,
                                                      @Field("appSecret") String appSecret, @Field("couponId") long couponId,
                                                      @Field("userPhone") String userPhone);

        /**
         * Pays an order with the given payType; sign and appSecret are supplied by the caller.
         */
        @FormUrlEncoded
        @POST("daijia/api/v1/order/pay")
        Observable<EmResult<Object>> payOrder(@Field("orderId") long orderId, @Field("passengerId") long passengerId,
                                              @Field("payType") String payType, @Field("appKey") String appKey,
                                              @Field("sign") String sign, @Field("appSecret") String appSecret);

        /**
         * payInfo and payParams take the same arguments, but payParams returns raw JSON as a Gson
         * JsonElement instead of a typed entity.
         */
        @GET("daijia/api/v1/order/payInfo")
        Observable<EmResult<PayInfo>> getPayInfo(@Query("orderId") long orderId, @Query("budgetPay") double budgetPay,
                                                 @Query("appKey") String appKey, @Query("sign") String sign,
                                                 @Query("appSecret") String appSecret);

        @GET("daijia/api/v1/order/payParams")
        Observable<EmResult<JsonElement>> getPayParams(@Query("orderId") long orderId, @Query("budgetPay") double budgetPay,
                                                       @Query("appKey") String appKey, @Query("sign") String sign,
                                                       @Query("appSecret") String appSecret);

        /**
         * page and rows select one page of the passenger's orders, and the result comes wrapped in
         * Page.
         */
        @GET("daijia/api/v1/orders")
        Observable<EmResult<Page<DJOrder>>> loadOrders(@Query("passengerId") long passengerId, @Query("page") int page,
                                                       @Query("rows") int rows, @Query("appKey") String appKey,
                                                       @Query("appSecret") String appSecret, @Query("sign") String sign);

        /**
         * Returns an order's detail; DJRunModel.getOrderDetail reads it for the running screen.
         */
        @GET("daijia/api/v1/order/detail")
        Observable<EmResult<DJOrder>> orderDetail(@Query("orderId") long orderId, @Query("appKey") String appKey);

        /**
         * The reminder posts the order id and the app key as form fields.
         */
        @FormUrlEncoded
        @POST("daijia/api/v1/order/remind")
        Observable<EmResult<Object>> remindDriver(@Field("orderId") long orderId, @Field("appKey") String appKey);
    }
}
