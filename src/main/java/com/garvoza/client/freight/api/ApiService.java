/*
 * Retrofit declarations for the freight endpoints, together with a single holder that builds them
 * against AppConfig.apiBaseUrl. Callers reach the proxy through getInstance().api. getInstance
 * compares the URL it was built with to the current one and builds a new holder when they differ.
 * A changed URL therefore takes effect on the next getInstance call, while references to the old
 * api keep the old URL. Every endpoint returns an RxJava 1 Observable of the server envelope
 * EmResult, which the models unwrap.
 */
package com.garvoza.client.freight.api;

import com.garvoza.client.base.AppConfig;
import com.garvoza.client.base.api.ApiClient;
import com.garvoza.client.base.entry.Budget;
import com.garvoza.client.base.entry.Coupon2;
import com.garvoza.client.base.entry.Driver;
import com.garvoza.client.freight.entry.FreightType;
import com.garvoza.client.freight.entry.HYOrder;
import com.garvoza.client.freight.entry.HYPlace;
import com.garvoza.client.freight.entry.ItemLine;
import com.garvoza.client.lib.http.EmResult;
import com.garvoza.client.lib.http.Page;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 货运的Retrofit服务; AppConfig.apiBaseUrl改变后重新建立
 */
public class ApiService {

    public interface Api {
        /**
         * Saves a named route for a passenger. waypoints travels as one string, the same form
         * ItemLine keeps it in.
         */
        @FormUrlEncoded
        @POST("freight/line/add")
        Observable<EmResult<Object>> addLine(@Field("passengerId") long passengerId, @Field("appKey") String appKey,
                                             @Field("waypoints") String waypoints, @Field("addressName") String addressName,
                                             @Field("sign") String sign, @Field("appId") String appId);

        /**
         * Lists the saved routes of one passenger.
         */
        @GET("freight/lines")
        Observable<EmResult<List<ItemLine>>> getLines(@Query("passengerId") long passengerId, @Query("appKey") String appKey,
                                                      @Query("appId") String appId, @Query("sign") String sign);

        /**
         * Detail of one saved route. The data is left untyped as Object.
         */
        @GET("freight/line")
        Observable<EmResult<Object>> getLineDetail(@Query("id") long id, @Query("appKey") String appKey,
                                                   @Query("sign") String sign, @Query("appId") String appId);

        /**
         * Drivers near a point, filtered by truck type id. This is the id FreightType keeps in
         * areaId.
         */
        @GET("freight/drivers")
        Observable<EmResult<List<Driver>>> getNearbyDrivers(@Query("lat") double lat, @Query("lng") double lng,
                                                            @Query("appKey") String appKey, @Query("truckTypeId") long truckTypeId,
                                                            @Query("sign") String sign, @Query("appId") String appId);

        /**
         * Truck types offered by one company. Unlike most calls here it sends no sign or appId.
         */
        @GET("freight/types")
        Observable<EmResult<List<FreightType>>> getFreightTypes(@Query("appKey") String appKey, @Query("companyId") long companyId);

        /**
         * One page of a passenger's freight orders. page picks the page, rows sets its size, and
         * Page carries the total count.
         */
        @GET("freight/orders")
        Observable<EmResult<Page<HYOrder>>> getOrders(@Query("passengerId") long passengerId, @Query("page") int page,
                                                      @Query("rows") int rows, @Query("appKey") String appKey,
                                                      @Query("appId") String appId, @Query("sign") String sign);

        @FormUrlEncoded
        @POST("freight/order/submit")
        Observable<EmResult<Object>> submitOrder(@Field("passengerName") String passengerName, @Field("passengerPhone") String passengerPhone,
                                                 @Field("truckTypeId") long truckTypeId, @Field("truckTypeName") String truckTypeName,
                                                 @Field("channelName") String channelName, @Field("startTime") long startTime,
                                                 @Field("waypoint") String waypoint, @Field("preStartPrice") double preStartPrice,
                                                 @Field("preMileage") double preMileage, @Field("preRunTime") int preRunTime,
                                                 @Field("preRunTimePrice") double preRunTimePrice, @Field("budgetPay") double budgetPay,
                                                 @Field("preMileagePrice") double preMileagePrice, @Field("payDetail") String payDetail,
                                                 @Field("passengerId") long passengerId, @Field("companyId") long companyId,
                                                 @Field("companyName") String companyName, @Field("memo") String memo,
                                                 @Field("flitting") boolean flitting, @Field("receipt") boolean receipt,
                                                 @Field("receivedPay") boolean receivedPay, @Field("payMount") double payMount,
                                                 @Field("couponMoney") double couponMoney, @Field("couponId") Long couponId,
                                                 @Field("tip") double tip, @Field("appKey") String appKey,
                                                 @Field("appId") String appId, @Field("sign") String sign);

        /**
         * Coupons belonging to one member.
         */
        @GET("freight/coupons")
        Observable<EmResult<List<Coupon2>>> getCoupons(@Query("memberId") long memberId);

        /**
         * Price estimate for a truck type from mileage and travel time.
         */
        @GET("freight/budget")
        Observable<EmResult<Budget>> getBudget(@Query("truckTypeId") long truckTypeId, @Query("mileage") double mileage,
                                               @Query("travelTime") int travelTime);

        /**
         * One freight order by id.
         */
        @GET("freight/order")
        Observable<EmResult<HYOrder>> getOrder(@Query("orderId") long orderId);

        /**
         * Current position of the driver with this employId.
         */
        @GET("freight/driverPlace")
        Observable<EmResult<HYPlace>> getDriverPlace(@Query("employId") long employId);

        /**
         * Sends a reminder to the driver with this employId.
         */
        @FormUrlEncoded
        @POST("freight/remind")
        Observable<EmResult<Object>> remindDriver(@Field("employId") long employId);
    }

    /**
     * Replaced rather than changed when the base URL changes.
     */
    private static ApiService instance;

    /**
     * The URL this instance was built with, which getInstance compares against
     * AppConfig.apiBaseUrl.
     */
    private final String baseUrl;
    public final Api api;

    private ApiService(String baseUrl) {
        this.baseUrl = baseUrl;
        api = ApiClient.retrofit(baseUrl)
                .create(Api.class);
    }

    /**
     * synchronized so the comparison and the replacement happen as one step, and callers on two
     * threads cannot both build a new instance for the same URL change.
     */
    public static synchronized ApiService getInstance() {
        if (instance == null || !instance.baseUrl.equals(AppConfig.apiBaseUrl)) {
            instance = new ApiService(AppConfig.apiBaseUrl);
        }
        return instance;
    }
}
