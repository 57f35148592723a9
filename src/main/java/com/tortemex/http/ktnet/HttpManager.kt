/*
 * Keeps one Retrofit instance in an enum singleton and creates API interfaces from it. init must
 * run first. It stores the base URL and interceptors, then builds an OkHttpClient with logging,
 * request and response interceptors and 10-second timeouts. That client is combined with Gson and
 * LiveData adapters. createApi before init throws, because retrofit is lateinit. Calling init
 * again rebuilds Retrofit, while APIs created earlier stay bound to the old instance.
 */
package com.tortemex.http.ktnet

import com.tortemex.http.intercept.RequestIntercept
import com.tortemex.http.intercept.ResponseIntercept
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

enum class HttpManager {

    INSTANCE;

    private lateinit var retrofit: Retrofit

    /**
     * Both defaults are replaced in init before initClient reads them, since initClient is reached
     * only through init.
     */
    private var requestIntercept: Interceptor = RequestIntercept()


    private var responseIntercept: Interceptor = ResponseIntercept()

    private fun initClient(): OkHttpClient {
        // Interceptors run in the order they are added. Logging sees each request before
        // RequestIntercept changes it, and sees the response after ResponseIntercept.
        val client = OkHttpClient
            .Builder()
            .addInterceptor(initLogInterceptor())
            .addInterceptor(requestIntercept)
            .addInterceptor(responseIntercept)
            .connectTimeout(HttpConfig.DEFAULT_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(HttpConfig.DEFAULT_TIME_OUT, TimeUnit.SECONDS)
            .build()

        return client

    }

    private fun initLogInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, without headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        return interceptor

    }

    private fun initRetrofit() {
        retrofit = Retrofit.Builder()
            .baseUrl(HttpConfig.BASE_URL)
            //添加Json解析器
            .addConverterFactory(GsonConverterFactory.create())
            //添加LiveData
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(initClient())
            .build()
    }

    fun <T> createApi(tClass: Class<T>): T {
        return retrofit.create(tClass)
    }

    fun init(
        baseUrl: String,
        requestIntercept: RequestIntercept,
        responseIntercept: ResponseIntercept
    ) {
        // This must happen before initRetrofit, which reads BASE_URL. Retrofit rejects a base URL
        // whose path does not end in "/".
        HttpConfig.BASE_URL = baseUrl
        this.requestIntercept = requestIntercept
        this.responseIntercept = responseIntercept
        initRetrofit()
    }

    /** Lets callers write HttpManager.createApi(..) / HttpManager.init(..) for INSTANCE's. */
    companion object {
        fun <T> createApi(tClass: Class<T>): T = INSTANCE.createApi(tClass)

        fun init(baseUrl: String, requestIntercept: RequestIntercept, responseIntercept: ResponseIntercept) =
            INSTANCE.init(baseUrl, requestIntercept, responseIntercept)
    }

}
