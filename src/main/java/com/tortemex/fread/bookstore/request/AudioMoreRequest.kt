/*
 * Builds and runs a form POST for the next page of audiobooks under one moreId. It sends the id as
 * a string parameter with the default headers and binds the call to the given lifecycle.
 */
package com.tortemex.fread.bookstore.request

import com.tortemex.fread.commonlib.external.AppConfig
import com.tortemex.fread.commonlib.httpservice.CancelableRequest
import com.tortemex.fread.commonlib.httpservice.HttpHeaders
import com.trello.rxlifecycle2.LifecycleProvider
import app.download.observer.ParsedObserver
import net.http.core.request.RequestBuilder
import java.util.TreeMap

class AudioMoreRequest(private val moreId: Int) : CancelableRequest() {

    private val requestPath: String

    init {
        this.requestPath = "/api/bookStore/audiobooklist/more"
    }


    fun loadMore(lifecycle: LifecycleProvider<*>, callback: ParsedObserver<*>) {

        val params = TreeMap<String, Any>()
        params["moreId"] = moreId.toString()

        // The inherited call field is assigned before execute, so the base class holds this
        // request.
        call = RequestBuilder()
                .tag("ACTION_AUDIO_LIST")
                .post()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(requestPath)
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build()

        call.execute(callback)
    }
}
