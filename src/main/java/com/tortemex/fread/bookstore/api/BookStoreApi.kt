/*
 * Declares Retrofit endpoints for the book store screens. Each one POSTs the caller's map as
 * form-encoded fields and returns LiveData wrapping an HttpResult, so the Retrofit instance needs
 * a call adapter that produces LiveData.
 */
package com.tortemex.fread.bookstore.api

import androidx.lifecycle.LiveData
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.http.ktnet.HttpResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The map type allows null values, but Retrofit's FieldMap rejects a null value when the call is
 * made.
 */
interface BookStoreApi {


    /**
     * 获取新书推荐列表
     */
    @FormUrlEncoded
    @POST("api/newBook")
    fun fetchNewBook(@FieldMap params: MutableMap<String, Any?>): LiveData<HttpResult<NewBookBean>>

    /**
     * 获取书库列表
     */
    @FormUrlEncoded
    @POST("api/bookStore/list")
    fun fetchBookStoreList(@FieldMap params: MutableMap<String, Any?>): LiveData<HttpResult<List<BookStoreTypeIBean>>>

    /**
     * 获取VIP有声书
     */
    @FormUrlEncoded
    @POST("api/bookStore/audiobooklist")
    fun fetchAudioBookList(@FieldMap params: MutableMap<String, Any?>): LiveData<HttpResult<List<BookStoreTypeIBean>>>

    /**
     * 完本专享
     */

    @FormUrlEncoded
    @POST("api/finishBook/list")
    fun fetchFinishedBookList(@FieldMap params: MutableMap<String, Any?>): LiveData<HttpResult<List<BookStoreTypeIBean>>>


}
