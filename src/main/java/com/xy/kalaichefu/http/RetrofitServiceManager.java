/*
 * Builds a Retrofit instance over an OkHttp client with body logging and the timeouts from
 * Constant. It uses Gson conversion and RxJava3 call adapters. Callers obtain a manager and then
 * create API interfaces from it.
 */
package com.xy.kalaichefu.http;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    /**
     * Built once per manager in the constructor and used by every create call.
     */
    private final Retrofit retrofit;

    /*请求访问*/
    private RetrofitServiceManager() {
        //Log拦截器，正式上线后，将HttpLoggingInterceptor.Level.BODY常量改为HttpLoggingInterceptor.Level.NONE，以免影响性能
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Log.i(" message: ", message)).setLevel(HttpLoggingInterceptor.Level.BODY);
        /*创建OKhttpBuilder*/
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(Constant.DEFAULT_CONNECT_TIME, TimeUnit.SECONDS)
                .writeTimeout(Constant.DEFAULT_WRITE_TIME, TimeUnit.SECONDS)
                .readTimeout(Constant.DEFAULT_READ_TIME, TimeUnit.SECONDS)
                .build();

        //创建Retrofit
        if (Constant.BASE_URL == null || TextUtils.isEmpty(Constant.BASE_URL))
            throw new IllegalThreadStateException("base_rul错误,请插件url后缀是否为'/'或填写错误");
        // A null or empty BASE_URL has already thrown IllegalThreadStateException. Retrofit's
        // baseUrl also rejects a URL whose path does not end in '/', so the value must keep its
        // trailing slash.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Constant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }



    /*每次调用都创建新的实例*/
    public static synchronized RetrofitServiceManager getInstance() {
        // Each call builds a new OkHttp client and Retrofit instance. Callers that want reuse
        // should keep the returned manager or service.
        return new RetrofitServiceManager();
    }

    public <T> T create(Class<T> service) {
        // Retrofit returns a proxy that sends a request each time a method on the interface is
        // called.
        return retrofit.create(service);
    }


}
