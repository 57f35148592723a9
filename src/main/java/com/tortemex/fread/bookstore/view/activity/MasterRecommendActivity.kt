/*
 * Shows a paged list of recommended books that PotentialBookViewModel fetches with the "potential"
 * type, rendering each row with HSmallBookAdapter through an RVHelper. Pull-to-refresh resets
 * pageNum to 1 and load-more increments it, and both then call loadData. The observer replaces the
 * list for page 1 and appends otherwise, then resetStatus updates the empty layout and the refresh
 * layout. pageNum is shared by the listeners and the observer, so it must be set before loadData
 * runs.
 */
package com.tortemex.fread.bookstore.view.activity

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.tortemex.fread.bookstore.R
import com.tortemex.fread.bookstore.adapter.HSmallBookAdapter
import com.tortemex.fread.bookstore.model.BookStoreCellBean
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.fread.bookstore.viewmodel.PotentialBookViewModel
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity
import com.tortemex.fread.commonlib.view.widget.EmptyLayout
import com.tortemex.fread.commonlib.view.widget.recyclerview.RVHelper
import com.tortemex.http.ktnet.HttpResult
import com.tortemex.http.ktnet.HttpResultObserver
import com.tortemex.http.ktnet.ResponseException
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MasterRecommendActivity: FYBaseFragmentActivity() {

    /**
     * One-based page counter; only the value 1 makes a successful load replace the list instead of
     * appending to it.
     */
    private var pageNum: Int = 1
    private lateinit var rvHelper: RVHelper<BookStoreCellBean>
    private lateinit var mMasterRecommendViewModel: PotentialBookViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_master_recommend_layout
    }

    override fun initView() {
        mMasterRecommendViewModel = ViewModelProviders.of(this).get(PotentialBookViewModel::class.java)
        findViewById<TextView>(R.id.nva_title)!!.apply {
            paint.isFakeBoldText = true
            text = "大咖推荐"
        }

        findViewById<View>(R.id.nva_back)!!.setOnClickListener {
            finish()
        }


        // The helper is given a single item type, so every row is rendered by HSmallBookAdapter.
        rvHelper = RVHelper.Builder<BookStoreCellBean>()
                .setRecyclerView(findViewById(R.id.recycler_view))
                .addItem(HSmallBookAdapter(this@MasterRecommendActivity, 5, ""))
                .build()

        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.apply {
            setOnRefreshListener {
                pageNum = 1
                loadData()
            }
            setOnLoadMoreListener {
                pageNum++
                loadData()
            }
        }

        // Retry from the empty layout reloads the current pageNum without resetting it.
        findViewById<EmptyLayout>(R.id.empty_layout)!!.setLoadDataOnClick {
            findViewById<EmptyLayout>(R.id.empty_layout)!!.showLoading()
            loadData()
        }
        findViewById<EmptyLayout>(R.id.empty_layout)!!.showLoading()
        loadData()

    }

    fun loadData(){
        // Each call registers a new observer, bound to this activity's lifecycle, on the LiveData
        // returned for the current pageNum.
        mMasterRecommendViewModel.fetchPotentialBooks("potential",pageNum).observe(this, object : HttpResultObserver<HttpResult<NewBookBean>>(){
            override fun onSuccess(t: HttpResult<NewBookBean>) {
                val newBook = t.data?.potentialNewBooks
                // An empty or missing page leaves the list untouched and marks no more data; for
                // example, an empty page 3 keeps pages 1 and 2 on screen and stops further
                // load-more.
                if (!newBook.isNullOrEmpty()) {
                    if (pageNum == 1) {
                        rvHelper.setList(newBook)
                    } else {
                        rvHelper.addList(newBook)
                    }
                    resetStatus(true)
                } else {
                    resetStatus(false)
                }
            }

            override fun onFailure(e: ResponseException?) {
                // step back so the failed page is requested again next time
                if (pageNum > 1) {
                    pageNum--
                }
                // Passing true keeps load-more enabled after a failure, so the user can try the
                // same page again.
                resetStatus(true)
            }

        })
    }

    override fun getLayoutView(): View? {
        return null
    }

    private fun resetStatus(isHasMore: Boolean) {
        // The empty layout depends on all items held by the helper, not on the last page, so an
        // empty later page still hides it when earlier rows exist.
        val mList = rvHelper.getItems()
        if (!mList.isNullOrEmpty()) {
            findViewById<EmptyLayout>(R.id.empty_layout)!!.hide()
        } else {
            findViewById<EmptyLayout>(R.id.empty_layout)!!.showEmpty()
        }

        // reset the refresh layout; the last flag tells it whether more pages can be loaded
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setNoMoreData(!isHasMore)
    }

}
