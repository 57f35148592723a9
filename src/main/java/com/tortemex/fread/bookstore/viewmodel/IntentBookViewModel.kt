/*
 * Passes an intent id and page number to a new FinishBookRepository on each call, returning its
 * LiveData list of BookStoreTypeIBean; the view model keeps no fields.
 */
package com.tortemex.fread.bookstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.fread.bookstore.repository.FinishBookRepository
import com.tortemex.http.ktnet.HttpResult

class IntentBookViewModel : ViewModel() {
    fun fetchIntentBooks(intentId: String,pageNo:Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val mRepository = FinishBookRepository()
        return mRepository.loadFinishBooks(intentId,pageNo)
    }
}
