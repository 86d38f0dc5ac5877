/*
 * Retrofit service whose single call posts a raw body and emits the raw response.
 */
package com.xy.kalaichefu.http;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("?test=")
    Observable<ResponseBody> sendPost(@Body RequestBody body);
}
