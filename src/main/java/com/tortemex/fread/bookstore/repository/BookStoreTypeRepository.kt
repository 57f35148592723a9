/*
 * Fetches the bookstore section list for a title id, flattens grouped entries into one item per
 * book, drops a repeated heading on later pages and stores page 0 in preferences under a key built
 * from the title id. loadBookStoreTypes picks the endpoint, then maps each network result through
 * filterBookStoreResult, which rewrites that result's data in place. loadCachedBookStoreTypes
 * reads the same key back and wraps it in an already-filled LiveData, so callers get stored
 * content without a request.
 */
package com.tortemex.fread.bookstore.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.tortemex.fread.bookstore.api.BookStoreApi
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.fread.framework.utils.JsonUtils2
import com.tortemex.fread.framework.utils.PreferenceUtils
import com.tortemex.http.ktnet.HttpManager
import com.tortemex.http.ktnet.HttpResult

class BookStoreTypeRepository {

    fun loadBookStoreTypes(titleId: String, pageNum: Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val data: LiveData<HttpResult<List<BookStoreTypeIBean>>>
        val paramsMap = mutableMapOf<String, Any?>().apply {
            put("titleID", titleId)
            // Paging fields go out only when pageNum is 1 or more, so page 0 sends just titleID.
            if (pageNum >= 1) {
                put("pageNum", "$pageNum")
                put("pageSize", "15")
            }
        }
        // Title id "9" goes to the audio-book endpoint; every other id uses the general list
        // endpoint.
        if (titleId == "9") {
            data = HttpManager.createApi(BookStoreApi::class.java)
                .fetchAudioBookList(paramsMap)
        } else {
            data = HttpManager.createApi(BookStoreApi::class.java)
                .fetchBookStoreList(paramsMap)
        }
        return Transformations.map(data) {
            filterBookStoreResult(pageNum, titleId, it)
        }
    }

    private fun filterBookStoreResult(
        pageNum: Int, titleId: String, it: HttpResult<List<BookStoreTypeIBean>>
    ): HttpResult<List<BookStoreTypeIBean>> {
        // The copy from toMutableList lets removeAt shorten the list below, even when no item was
        // expanded.
        var list = it.data?.toMutableList()
        if (list?.isNotEmpty() == true) {
            val newList = mutableListOf<BookStoreTypeIBean>()
            list.forEach { t ->
                when (t.modelType) {
                    // Example: an item of modelType 7 holding three books becomes three items,
                    // each built from modelType 7, one book and its position 0, 1 or 2; items of
                    // any other type are kept as they are.
                    6, 7, 8, 9, 12, 11 -> {
                        //把这些item里面的list拆开成单独的item
                        val list2 = t.list
                        if (list2?.isNotEmpty() == true) {
                            for (i in list2.indices) {
                                val beanItem = BookStoreTypeIBean(t.modelType, list2[i], i)
                                newList.add(beanItem)
                            }
                            // Clearing empties the inner list of the original item, which is not
                            // added to the new list.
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
        if (pageNum > 1) {
            if (list?.isNotEmpty() == true) {
                //翻页时若首项是“猜你喜欢”标题则移除
                val bean = list[0]
                // From page 2 on, a leading type-5 item with this title is dropped; pages 0 and 1
                // keep it.
                if (bean.modelType == 5 && "猜你喜欢" == list[0].title) {
                    list.removeAt(0)
                }
            }
        }
        if (pageNum == 0) {//第一页数据进行缓存
            list?.let {//先缓存,再从缓存中读回数据
                PreferenceUtils.putString(
                    "key_b_store_list_v2_$titleId", JsonUtils2.toJsonString(it)
                )
            }
            // When the response has no data, nothing is written, and the list read back is
            // whatever an earlier page-0 load stored for this title id.
            list =
                JsonUtils2.parseArray(
                    PreferenceUtils.getString("key_b_store_list_v2_$titleId"),
                    BookStoreTypeIBean::class.java
                )
        }

        // The same HttpResult object is returned with only its data replaced, so its other fields
        // pass through unchanged.
        it.data = list
        return it
    }

    fun loadCachedBookStoreTypes(
        titleId: String, pageNum: Int
    ): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val list = JsonUtils2.parseArray(
            PreferenceUtils.getString("key_b_store_list_v2_$titleId"),
            BookStoreTypeIBean::class.java
        )
        //进行缓存填充
        val result = HttpResult<List<BookStoreTypeIBean>>(null)
        // Code is set to 100 by hand because no request was made, so there is no server code to
        // copy.
        result.code = 100
        result.data = list
        val liveData = MutableLiveData<HttpResult<List<BookStoreTypeIBean>>>()
        // Setting value directly delivers the result at once, which MutableLiveData allows only on
        // the main thread.
        liveData.value = result
        return liveData
    }

}
