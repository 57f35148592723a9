/*
 * Requests one page of finished books, ten per page, for a given id and maps the LiveData result
 * through filterFinishBookResult. That filter replaces each modelType 6 item with one item per
 * book in its inner list, numbered by position. It passes other items through and writes the flat
 * list back into the same HttpResult.
 */
package com.tortemex.fread.bookstore.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.tortemex.fread.bookstore.api.BookStoreApi
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

/**
 *desc: 网络数据仓库 - 完本书
 */
class FinishBookRepository {

    /**
     * Unlike the bookstore list, pageNum is always sent here, including 0.
     */
    fun loadFinishBooks(intentId: String, pageNum: Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val paramsMap = mutableMapOf<String, Any?>().apply {
            put("id", intentId)
            put("pageNum", "$pageNum")
            put("pageSize", "10")
        }
        val data = HttpManager.createApi(BookStoreApi::class.java).fetchFinishedBookList(paramsMap)
        return Transformations.map(data) {
            filterFinishBookResult(it)
        }
    }

    /**
     * 把modelType为6的item里面的list拆开成单独的item
     */
    private fun filterFinishBookResult(it: HttpResult<List<BookStoreTypeIBean>>): HttpResult<List<BookStoreTypeIBean>> {
        // No copy is taken because the list is only replaced, never shortened; null or empty data
        // is returned untouched.
        var list = it.data
        if (list?.isNotEmpty() == true) {
            val newList = mutableListOf<BookStoreTypeIBean>()
            list.forEach { t ->
                when (t.modelType) {
                    6 -> {
                        val list2 = t.list
                        if (list2?.isNotEmpty() == true) {
                            // Example: a type-6 item with two books yields items at positions 0
                            // and 1; a type-6 item with an empty or null inner list adds nothing.
                            repeat(list2.size) { i ->
                                val beanItem = BookStoreTypeIBean(t.modelType, list2[i], i)
                                newList.add(beanItem)
                            }
                            list2.clear()
                        }
                    }
                    else -> {
                        newList.add(t)
                    }
                }
            }
            list = newList
        }
        it.data = list
        return it
    }


}
