/*
 * Declares the main API's Retrofit endpoints as methods that return Call objects, which send
 * nothing until the caller executes or enqueues them. Four operations come in pairs, one under a
 * temp/ prefix: order create, order link, order state and coupon receive. Most temp/ methods take
 * an appCode or codeId that the plain ones lack. The paths have no leading slash, so Retrofit
 * resolves them under the base URL's own path rather than the host root.
 */
package com.telririx.bklib.http;

import com.telririx.bklib.bean.CommonBean;
import com.telririx.bklib.bean.CouponBean;
import com.telririx.bklib.bean.CreateOrderNum;
import com.telririx.bklib.bean.CustomerListsBean;
import com.telririx.bklib.bean.EvaluationBean;
import com.telririx.bklib.bean.GetCouponBean;
import com.telririx.bklib.bean.OrderLinkBean;
import com.telririx.bklib.bean.OrderStateBean;
import com.telririx.bklib.bean.UserLoginBean;
import com.telririx.bklib.bean.VipListBean;
import com.telririx.bklib.bean.WithdrawBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Main API, built on SharedUtils.getBaseUrl. Reads are GET, writes are POST; map arguments go as a
 * JSON body, simple arguments as query parameters.
 */
public interface ApiAskService {

    @POST("user/feedback")
    Call<CommonBean> feedback(@Body Map<String, Object> params);

    @GET("customer/lists")
    Call<CustomerListsBean> customerLists();

    /**
     * Every argument goes in the query string and no body is sent. couponId and clientType are
     * primitives, so they always appear in the URL, while a null String argument is left out.
     */
    @POST("order/link")
    Call<OrderLinkBean> CreateOrderLink(@Query("payWay") String payWay, @Query("orderNo") String orderNo,
                                        @Query("couponId") long couponId, @Query("company") String company,
                                        @Query("tradeType") String tradeType, @Query("clientType") int clientType);

    @POST("temp/order/link")
    Call<OrderLinkBean> CreateTempOrderLink(@Query("payWay") String payWay, @Query("orderNo") String orderNo,
                                            @Query("couponId") long couponId, @Query("company") String company,
                                            @Query("tradeType") String tradeType, @Query("clientType") int clientType);

    @GET("vip/lists")
    Call<VipListBean> Get_Viplists(@Query("appCode") String appCode);

    @GET("coupon")
    Call<CouponBean> Get_Coupon(@Query("type") int type);

    @POST("coupon/receive")
    Call<GetCouponBean> Set_Coupom(@Query("couponId") long couponId);

    @POST("temp/coupon/receive")
    Call<GetCouponBean> SetTempCoupom(@Query("appCode") String appCode, @Query("couponId") long couponId,
                                      @Query("codeId") String codeId);

    @POST("order/create")
    Call<CreateOrderNum> CreateOrderNum(@Body Map<String, Object> params);

    /**
     * Uses both argument forms: appCode goes in the query string while the map is the JSON body.
     */
    @POST("temp/order/create")
    Call<CreateOrderNum> CreateTempOrderNum(@Query("appCode") String appCode, @Body Map<String, Object> params);

    @POST("user/login")
    Call<UserLoginBean> userLogin(@Query("appCode") String appCode, @Body Map<String, Object> params);

    @POST("user/withdraw")
    Call<WithdrawBean> UserZhuXiao();

    /**
     * The order is named by the no query parameter, the same kind of string that the link calls
     * take as orderNo.
     */
    @GET("order/state")
    Call<OrderStateBean> GetOrderState(@Query("no") String no);

    @GET("temp/order/state")
    Call<OrderStateBean> GetTempOrderState(@Query("no") String no);

    @GET("evaluation/lists")
    Call<EvaluationBean> GetUserEvaluation(@Query("appCode") String appCode);

    @POST("user/signout")
    Call<CommonBean> signOut();

    @POST("user/bind/mobile")
    Call<CommonBean> bindMobile(@Body Map<String, Object> params);

    @POST("user/bind/email")
    Call<CommonBean> bindEmail(@Body Map<String, Object> params);
}
