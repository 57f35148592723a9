package com.tortemex.http.retrofit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.download.api.DownloadApi;
import app.net.interceptor.PassThroughInterceptor;
import app.net.interceptor.PassThroughInterceptorTwo;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the OkHttp clients and Retrofit instances of the app's HTTP library. JSON requests share
 * one client and one DownloadApi per base URL; downloads get their own client with a progress
 * interceptor.
 */
public class RetrofitHelper {

    public static final long CONNECT_TIMEOUT_SECONDS = 15;
    public static final long READ_TIMEOUT_SECONDS = 30;
    public static final long WRITE_TIMEOUT_SECONDS = 30;

    private static volatile RetrofitHelper instance;

    private OkHttpClient sharedClient;
    private final Map<String, DownloadApi> apis = new HashMap<>();

    private RetrofitHelper() {
    }

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A new client with the given application interceptors added after the library's own.
     */
    public OkHttpClient createClient(Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new PassThroughInterceptor())
                .addNetworkInterceptor(new PassThroughInterceptorTwo());
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        return builder.build();
    }

    /**
     * baseUrl must be an absolute http(s) URL; a missing trailing slash is added.
     */
    public Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The shared JSON API service for baseUrl, built once and reused.
     */
    public synchronized DownloadApi getApi(String baseUrl) {
        DownloadApi api = apis.get(baseUrl);
        if (api == null) {
            if (sharedClient == null) {
                sharedClient = createClient();
            }
            api = createRetrofit(baseUrl, sharedClient).create(DownloadApi.class);
            apis.put(baseUrl, api);
        }
        return api;
    }
}
