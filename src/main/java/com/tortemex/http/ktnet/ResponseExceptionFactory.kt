/*
 * Turns any Throwable into a ResponseException with a negative code chosen by type, passing the
 * original throwable along. Retrofit HttpException gives -1, JSON or parse errors give -2,
 * ConnectException gives -3, and everything else gives -4.
 */
package com.tortemex.http.ktnet

import android.net.ParseException
import com.google.gson.JsonParseException
import java.net.ConnectException
import org.json.JSONException
import retrofit2.HttpException

object ResponseExceptionFactory {

    //http请求异常
    private val CODE_HTTP_ERROR = -1

    //数据返回解析异常
    private val CODE_PARSE_ERROR = -2

    //网路异常
    private val CODE_NETWORK_ERROR = -3

    //未知异常
    private val CODE_UNKNOWN_ERROR = -4

    fun toResponseException(e: Throwable): ResponseException {
        var ex: ResponseException
        when (e) {

            is HttpException -> {
                // Retrofit's message() gives the HTTP status message, not Throwable.message.
                ex = ResponseException(CODE_HTTP_ERROR, e.message().toString(), e)
            }
            is JsonParseException, is JSONException, is ParseException -> {
                // When e.message is null, toString() yields the literal text "null".
                ex = ResponseException(CODE_PARSE_ERROR, e.message.toString(), e)
            }

            is ConnectException -> {
                // Only ConnectException lands here. For example, a SocketTimeoutException is not a
                // ConnectException and falls through to -4.
                ex = ResponseException(CODE_NETWORK_ERROR, e.message.toString(), e)
            }
            else -> {
                ex = ResponseException(CODE_UNKNOWN_ERROR, e.message.toString(), e)
            }
        }
        return ex
    }
}
