/*
 * Hands a title id and page number to a new BookStoreTypeRepository on every call and returns its
 * LiveData. fetchTitleBooks uses loadBookStoreTypes, while fetchTitleBooksByIndex uses
 * loadCachedBookStoreTypes with the same arguments.
 */
package com.tortemex.fread.bookstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean
import com.tortemex.fread.bookstore.repository.BookStoreTypeRepository
import com.tortemex.http.ktnet.HttpResult

class BookStoreTypeViewModel : ViewModel() {

    fun fetchTitleBooks(titleId: String, pageNo: Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        // This view model keeps no repository field, so each fetch builds its own.
        val mRepository = BookStoreTypeRepository()
        return mRepository.loadBookStoreTypes(titleId,pageNo)
    }

    fun fetchTitleBooksByIndex(titleId: String, pageNo: Int): LiveData<HttpResult<List<BookStoreTypeIBean>>> {
        val mRepository = BookStoreTypeRepository()
        return mRepository.loadCachedBookStoreTypes(titleId,pageNo)
    }
}
