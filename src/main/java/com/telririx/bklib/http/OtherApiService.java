/*
 * Declares two Retrofit endpoints: a GET without arguments and a POST whose map is the body. Both
 * are relative paths, resolved under the base URL the service is built on.
 */
package com.telririx.bklib.http;

import com.telririx.bklib.bean.DownLoadBean;
import com.telririx.bklib.bean.QiyuCustomerOnlineBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Second API, rebuilt on whatever base URL initOtherApi is given.
 */
public interface OtherApiService {

    @GET("customer/online")
    Call<QiyuCustomerOnlineBean> customerOnline();

    @POST("js/download")
    Call<DownLoadBean> getJsDownLoadUrl(@Body Map<String, Object> params);
}
