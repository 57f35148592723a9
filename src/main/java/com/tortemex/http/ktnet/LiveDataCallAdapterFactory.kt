/*
 * Lets Retrofit service methods return LiveData<HttpResult<T>>. get() accepts only that return
 * shape, and each adapted Call becomes a LiveData that enqueues the call the first time it becomes
 * active. A body that arrives is posted as it is. An HTTP error status, a missing body or a failed
 * call is wrapped as an HttpResult holding a ResponseException marked as a transport failure, so
 * observers always receive one value.
 */
package com.tortemex.http.ktnet

import androidx.lifecycle.LiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets Retrofit service methods return LiveData<HttpResult<T>>. The call is sent when the LiveData
 * first becomes active (once). The parsed envelope is posted as it is; a failed call (no
 * connection, HTTP error status, unreadable body) is posted as an HttpResult that carries a
 * ResponseException from ResponseExceptionFactory, so HttpResultObserver always gets a value.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next registered factory for other return types.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }
        if (returnType !is ParameterizedType) {
            throw IllegalArgumentException("LiveData return type must be parameterized as LiveData<HttpResult<T>>")
        }
        // For LiveData<HttpResult<Book>>, this gives HttpResult<Book>. That becomes the type the
        // converter parses the body into.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != HttpResult::class.java) {
            throw IllegalArgumentException("LiveData type must be HttpResult<T>")
        }
        // The type argument only satisfies the compiler; the runtime type comes from responseType.
        return LiveDataCallAdapter<Any?>(responseType)
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<HttpResult<R>, LiveData<HttpResult<R>>> {

        override fun responseType(): Type = responseType

        override fun adapt(call: Call<HttpResult<R>>): LiveData<HttpResult<R>> {
            return object : LiveData<HttpResult<R>>() {
                /**
                 * Each LiveData has its own flag. compareAndSet ensures the call is enqueued once,
                 * even when observers leave and come back, since a Retrofit Call cannot be
                 * executed twice.
                 */
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    super.onActive()
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(object : Callback<HttpResult<R>> {
                            override fun onResponse(call: Call<HttpResult<R>>, response: Response<HttpResult<R>>) {
                                val body = response.body()
                                // A success status with a null body, such as an empty 204 reply,
                                // is also treated as a failure through HttpException.
                                if (response.isSuccessful && body != null) {
                                    // postValue works from any thread, whichever thread the
                                    // callback arrives on.
                                    postValue(body)
                                } else {
                                    postValue(failed(HttpException(response)))
                                }
                            }

                            override fun onFailure(call: Call<HttpResult<R>>, throwable: Throwable) {
                                postValue(failed(throwable))
                            }
                        })
                    }
                }
            }
        }

        private fun failed(throwable: Throwable): HttpResult<R> {
            val exception = ResponseExceptionFactory.toResponseException(throwable)
            // The flag marks the failure as one where no envelope came back, unlike a server error
            // code.
            exception.setResponseException(true)
            return HttpResult<R>(exception)
        }
    }
}
