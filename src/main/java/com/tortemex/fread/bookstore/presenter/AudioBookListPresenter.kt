/*
 * Loads the audiobook "more" list for an attached view. loadData shows loading, runs an
 * AudioMoreRequest bound to the given lifecycle, and passes success, cancel or failure to the view
 * under the ACTION_AUDIO_LIST tag. cancel stops the latest request.
 */
package com.tortemex.fread.bookstore.presenter

import com.tortemex.fread.bookstore.model.VipAudioModel
import com.tortemex.fread.bookstore.request.AudioMoreRequest
import com.tortemex.fread.bookstore.view.iview.IAudioBookListView
import com.tortemex.fread.commonlib.httpservice.HttpResultParser
import com.tortemex.fread.framework.utils.Logger
import com.tortemex.mvp.MvpPresenter
import com.trello.rxlifecycle2.LifecycleProvider

class AudioBookListPresenter(private val lifecycle: LifecycleProvider<*>) : MvpPresenter<IAudioBookListView>() {


    /**
     * Holds only the latest request. A second loadData replaces it, so cancel reaches only that
     * one.
     */
    private var modelBook: AudioMoreRequest? = null


    fun loadData(moreId: Int) {
        if (isViewAttached()) {
            getView()!!.showLoading("ACTION_AUDIO_LIST", true)
        }

        modelBook = AudioMoreRequest(moreId)
        modelBook!!.loadMore(lifecycle, object : HttpResultParser<VipAudioModel>() {

            override fun onSuccess(data: VipAudioModel) {
                Logger.trace()
                // Each callback checks attachment again because the response can arrive after the
                // view has detached.
                if (isViewAttached()) {
                    Logger.log("isViewAttached")
                    getView()!!.onLoadSuccess("ACTION_AUDIO_LIST", data.list)
                }
            }

            override fun onCancel() {
                Logger.trace()
                if (isViewAttached()) {
                    getView()!!.onLoadCancel("ACTION_AUDIO_LIST")
                }
            }

            override fun onFailure(code: Int, desc: String) {
                Logger.log("code:" + code)
                Logger.log("desc:" + desc)
                if (isViewAttached()) {
                    getView()!!.onLoadFailure("ACTION_AUDIO_LIST", code, desc)
                }
            }
        })
    }

    /**
     * Does nothing before the first loadData, when no request exists yet.
     */
    fun cancel() {
        if (modelBook != null) {
            modelBook!!.cancelRequest()
        }
    }
}
