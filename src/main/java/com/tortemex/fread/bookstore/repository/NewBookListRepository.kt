/*
 * Builds the request parameters for a new-book page, always sending moreType, the page number and
 * a page size of 10, and returns the API's LiveData unchanged, with no filtering or caching.
 */
package com.tortemex.fread.bookstore.repository

import androidx.lifecycle.LiveData
import com.tortemex.fread.bookstore.api.BookStoreApi
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

/**
 *desc: 网络数据仓库 - 新书列表
 */
class NewBookListRepository {

    fun loadNewBooks(moreType: String, pageNum: Int): LiveData<HttpResult<NewBookBean>> {
        val paramsMap = mutableMapOf<String, Any?>().apply {
            put("moreType", "$moreType")
            put("page", "$pageNum")
            put("size", "10")
        }
        return HttpManager.createApi(BookStoreApi::class.java)
            .fetchNewBook(paramsMap)
    }

}
