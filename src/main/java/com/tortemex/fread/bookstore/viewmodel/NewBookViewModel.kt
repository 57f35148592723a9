/*
 * Wraps NewBookMoreRepository, building a new one on each call. fetchNewBooksPaged asks for a
 * given page of a type, and fetchNewBooks calls loadNewBooksFirstPage, which takes no page
 * argument.
 */
package com.tortemex.fread.bookstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.fread.bookstore.repository.NewBookMoreRepository
import com.tortemex.http.ktnet.HttpResult

class NewBookViewModel : ViewModel() {
    fun fetchNewBooksPaged(moreType: String,page:Int): LiveData<HttpResult<NewBookBean>> {
        val mRepository = NewBookMoreRepository()
        return mRepository.loadNewBooksPage(moreType,page)
    }

    fun fetchNewBooks(moreType: String): LiveData<HttpResult<NewBookBean>> {
        val mRepository =  NewBookMoreRepository()
        return mRepository.loadNewBooksFirstPage(moreType)
    }
}
