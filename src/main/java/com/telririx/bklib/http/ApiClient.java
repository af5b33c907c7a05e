package com.telririx.bklib.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service on a base URL (a trailing slash is added when missing). Callbacks of
 * enqueue run on the main thread.
 */
public class ApiClient {

    public static <T> T create(String baseUrl, Class<T> service) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(service);
    }
}
