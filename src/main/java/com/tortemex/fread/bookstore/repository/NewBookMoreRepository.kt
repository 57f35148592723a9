/*
 * Loads new-book pages by type through the same fetchNewBook endpoint, with separate calls for the
 * first page and for later pages, and applies no filtering or caching.
 */
package com.tortemex.fread.bookstore.repository

import androidx.lifecycle.LiveData
import com.tortemex.fread.bookstore.api.BookStoreApi
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

/**
 *desc: 网络数据仓库 - 更多新书
 */
class NewBookMoreRepository {

    fun loadNewBooksPage(moreType: String, pageNum: Int): LiveData<HttpResult<NewBookBean>> {
        val paramsMap = mutableMapOf<String, Any?>().apply {
            // For pageNum 1 or less the map stays empty, so no moreType or paging fields are sent.
            if (pageNum > 1) {
                put("moreType", "$moreType")
                put("page", "$pageNum")
                put("size", "10")
            }
        }
        return HttpManager.createApi(BookStoreApi::class.java)
            .fetchNewBook(paramsMap)
    }

    fun loadNewBooksFirstPage(moreType: String): LiveData<HttpResult<NewBookBean>> {
        val paramsMap = mutableMapOf<String, Any?>().apply {
            // Only moreType goes out here, with no page or size fields.
            put("moreType", "$moreType")
        }
        return HttpManager.createApi(BookStoreApi::class.java)
            .fetchNewBook(paramsMap)
    }

}
