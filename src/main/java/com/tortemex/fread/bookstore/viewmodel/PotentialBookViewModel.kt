/*
 * Builds a new NewBookListRepository per call and returns its LiveData; MasterRecommendActivity
 * calls it with "potential" and its current pageNum.
 */
package com.tortemex.fread.bookstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.fread.bookstore.repository.NewBookListRepository
import com.tortemex.http.ktnet.HttpResult

class PotentialBookViewModel : ViewModel() {
    fun fetchPotentialBooks(moreType: String,page:Int): LiveData<HttpResult<NewBookBean>> {
        val mRepository = NewBookListRepository()
        return mRepository.loadNewBooks(moreType,page)
    }
}
