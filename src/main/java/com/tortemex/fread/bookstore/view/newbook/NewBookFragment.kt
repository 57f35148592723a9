/*
 * Shows a bookstore tab of new books: one paged list of daily updates, plus a header with an
 * author card, two topic buttons and a grid of recommended books that can be swapped. initViews
 * wires the views and starts loadData for page 1. Each loadData response fills or extends the
 * list, sets the refresh layout's state and, only on page 1, fills the header through
 * updateUIData. The swap button runs a half-second spin while a separate request stores new books
 * in changeBooks, and the grid is refilled only when the spin ends.
 */
package com.tortemex.fread.bookstore.view.newbook

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.melrevia.common.view.base.BaseFragment
import com.tortemex.fread.bookstore.R
import com.tortemex.fread.bookstore.adapter.HSmallBookAdapter
import com.tortemex.fread.bookstore.model.AuthorInfo
import com.tortemex.fread.bookstore.model.BookStoreCellBean
import com.tortemex.fread.bookstore.model.NewBookBean
import com.tortemex.fread.bookstore.model.SelectedBook
import com.tortemex.fread.bookstore.route.RouteLauncher
import com.tortemex.fread.bookstore.view.tab.VerticalBookAdapter
import com.tortemex.fread.bookstore.viewmodel.NewBookViewModel
import com.tortemex.fread.commonlib.view.widget.BoldTextView
import com.tortemex.fread.commonlib.view.widget.CircleImageView
import com.tortemex.fread.commonlib.view.widget.EmptyLayout
import com.tortemex.fread.commonlib.view.widget.NoScrollGridView
import com.tortemex.fread.commonlib.view.widget.recycler.RecyclerHelper
import com.tortemex.http.ktnet.HttpResult
import com.tortemex.http.ktnet.HttpResultObserver
import com.tortemex.http.ktnet.ResponseException
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class NewBookFragment : BaseFragment() {

    private lateinit var viewmodel: NewBookViewModel
    private lateinit var rvHelper: RecyclerHelper<BookStoreCellBean>


    private lateinit var recommendAdapter: VerticalBookAdapter
    private lateinit var animation: RotateAnimation

    /**
     * Written by loadChangeData's callback and read only when the spin animation ends; null until
     * the first swap request succeeds.
     */
    private var changeBooks: List<BookStoreCellBean>? = null

    /**
     * Kept between refreshes and read by the topic click handlers, which pass the stored url,
     * possibly null, to RouteLauncher.openPage.
     */
    private var leftTopic: SelectedBook? = null
    private var rightTopic: SelectedBook? = null

    /**
     * Builds one full turn about the icon's centre over 500 ms with no repeat; it must run before
     * the first startAnimation, because startAnimation uses the lateinit field.
     */
    private fun initAnimation() {
        this.animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 500L
        animation.repeatCount = 0
    }

    /**
     * Only stores the result; the grid is refilled later by the animation's end callback, not
     * here, and a failed request leaves changeBooks unchanged.
     */
    private fun loadChangeData() {
        viewmodel.fetchNewBooks("potentialExchange")
            .observe(this, object : HttpResultObserver<HttpResult<NewBookBean>>() {
                override fun onSuccess(t: HttpResult<NewBookBean>) {
                    changeBooks = t.data?.potentialNewBooks
                }

                override fun onFailure(e: ResponseException?) {

                }

            })
    }

    /**
     * A spin already under way is cancelled so the new one starts from zero, and the listener is
     * replaced on every call rather than added to.
     */
    private fun startAnimation() {
        if (this.animation.hasStarted()) {
            animation.cancel()

        }

        // The change button stays disabled while the icon rotates
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            // Runs 500 ms after the start, whether or not the swap request has answered; if it has
            // not, changeBooks still holds the last successful result or null, and a null or empty
            // value leaves the grid as it is.
            override fun onAnimationEnd(animation: Animation) {
                animation.cancel()
                val books = changeBooks
                if (books != null && books.isNotEmpty()) {
                    updateRecommendUI(books)
                }
                rootView.findViewById<LinearLayout>(R.id.ll_change_btn)!!.isClickable = true
            }

            override fun onAnimationStart(animation: Animation) {
                rootView.findViewById<LinearLayout>(R.id.ll_change_btn)!!.isClickable = false
            }
        })


        val changeBtn = rootView.findViewById<ImageView>(R.id.iv_recommend_change)!!
        changeBtn.startAnimation(this.animation)
    }

    /**
     * The spin and the request run at the same time; neither waits for the other.
     */
    private fun onChangeClick(it: View) {
        startAnimation()
        loadChangeData()
    }

    private fun onMasterMoreClick(it: View) {
        RouteLauncher.startMasterRecommend(mActivity)
    }

    /**
     * Reloads with the current pageNum; after a failed first page this is still 1, so the header
     * and list are rebuilt.
     */
    private fun onRetryClick(v: View) {
        requireView().findViewById<EmptyLayout>(R.id.empty_layout)!!.showLoading()
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_book_layout
    }

    override fun initViews() {
        viewmodel = ViewModelProviders.of(this).get(NewBookViewModel::class.java)

        rootView.findViewById<CircleImageView>(R.id.iv_author_header)!!.setOnClickListener { openAuthorPage(it) }
        rootView.findViewById<RelativeLayout>(R.id.rl_left_topic_btn)!!.setOnClickListener { openLeftTopic(it) }
        rootView.findViewById<RelativeLayout>(R.id.rl_right_topic_btn)!!.setOnClickListener { openRightTopic(it) }
        rootView.findViewById<LinearLayout>(R.id.ll_change_btn)!!.setOnClickListener { onChangeClick(it) }
        initAnimation()

        rootView.findViewById<TextView>(R.id.tv_master_more)!!.setOnClickListener { onMasterMoreClick(it) }

        recommendAdapter = VerticalBookAdapter(mActivity)
        val recommendGridView = rootView.findViewById<NoScrollGridView>(R.id.recommend_book_grid_view)!!
        recommendGridView.adapter = recommendAdapter

        rootView.findViewById<RecyclerView>(R.id.recycler_view)!!.isNestedScrollingEnabled = false
        // Builds the list helper with a single item adapter; setList and addList in loadData go
        // through it.
        val builder = RecyclerHelper.Builder<BookStoreCellBean>().setRecyclerView(rootView.findViewById(R.id.recycler_view))
        rvHelper = builder.addItem(HSmallBookAdapter(mActivity, 1, "新书")).build()

        rootView.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setOnRefreshListener { onRefresh(it) }
        rootView.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setOnLoadMoreListener { onLoadMore(it) }


        rootView.findViewById<EmptyLayout>(R.id.empty_layout)!!.setLoadDataOnClick { onRetryClick(it) }
        rootView.findViewById<EmptyLayout>(R.id.empty_layout)!!.showLoading()
        // Set before the first load so a reused fragment starts again at page 1.
        pageNum = 1
        loadData()
    }

    /**
     * Page to request next; raised by load-more, reset to 1 by refresh, and lowered again when a
     * later page fails.
     */
    private var pageNum = 1
    /**
     * On success, page 1 replaces the list and later pages append. An empty or missing book list
     * turns on the no-more-data state. The empty view appears only when the whole payload is null
     * on page 1; a payload with no books still shows content, so the header stays visible.
     */
    fun loadData() {
        viewmodel.fetchNewBooksPaged("everydayUpdate",pageNum).observe(this, object : HttpResultObserver<HttpResult<NewBookBean>>() {
            override fun onSuccess(t: HttpResult<NewBookBean>) {

                val books = t.data?.everydayUpdateBook
                if (books.isNullOrEmpty()){
                    resetStatus(false)
                }else {
                    if (pageNum == 1){
                        rvHelper.setList(books)
                    }else{
                        rvHelper.addList(books)
                    }
                    resetStatus(true)

                }
                if (t.data == null && pageNum == 1) {
                    rootView.findViewById<EmptyLayout>(R.id.empty_layout)!!.showEmpty()
                } else {
                    rootView.findViewById<EmptyLayout>(R.id.empty_layout)!!.showContent()
                }

                if (pageNum == 1){
                    updateUIData(t.data)
                }
            }

            override fun onFailure(e: ResponseException?) {
                if (pageNum == 1){
                    rootView.findViewById<EmptyLayout>(R.id.empty_layout)!!.showError()
                }else{
                    rootView.findViewById<EmptyLayout>(R.id.empty_layout)!!.showContent()
                }
                // Undoes the rise from onLoadMore so the next pull asks for the same page again:
                // from page 2, a load-more asks for 3 and, if it fails, pageNum goes back to 2, so
                // the next pull asks for 3 again.
                if (pageNum > 1) pageNum--
                resetStatus(false)
            }
        })
    }

    fun onViewDestroyed() {

    }

    private fun openLeftTopic(view: View) {
        RouteLauncher.openPage(mActivity, leftTopic?.url)
    }

    private fun openRightTopic(view: View) {
        RouteLauncher.openPage(mActivity, rightTopic?.url)
    }

    private fun onRefresh(it: RefreshLayout) {
        pageNum = 1
        loadData()
    }

    private fun onLoadMore(it: RefreshLayout) {
        pageNum ++
        loadData()
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever one was running.
     */
    private fun resetStatus(isLoadMore:Boolean){
        rootView.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishRefresh(true)
        rootView.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.finishLoadMore(true)
        // isLoadMore is true only after a page that added books.
        rootView.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setNoMoreData(!isLoadMore)
    }
    /**
     * Null or empty input is passed on to the adapter as it is.
     */
    fun updateRecommendUI(books: List<BookStoreCellBean>?) {
        recommendAdapter.setBeans(books)
        recommendAdapter.notifyDataSetChanged()
    }

    private var simpleAuthorInfo: AuthorInfo? = null
    private fun openAuthorPage(v: View) {
        RouteLauncher.openPage(mActivity, simpleAuthorInfo?.url)
    }

    /**
     * Only called for page 1. A null bean leaves the author card, topics and grid as they were.
     */
    fun updateUIData(bean: NewBookBean?) {
       if (bean == null) return

        val authorInfo = bean.simpleAuthorInfo
        simpleAuthorInfo = authorInfo
        requireView().findViewById<CircleImageView>(R.id.iv_author_header)!!.setImageUrl(authorInfo?.imageUrl, R.mipmap.author_headers_default)
        requireView().findViewById<BoldTextView>(R.id.tv_author_nick_name)!!.text = authorInfo?.penName
        requireView().findViewById<TextView>(R.id.tv_author_desc)!!.text = "代表作：" + authorInfo?.representativeWork


        val newBookTopic = bean.newBookTopic

        // A topic list that is shorter or null keeps the earlier topic: if a refresh returns one
        // topic, rightTopic still holds the previous one, and the text below is built from
        // whatever is stored.
        newBookTopic?.let {
            if (it.isNotEmpty()) {
                leftTopic = it[0]
            }

            if (it.size > 1) {
                rightTopic = it[1]
            }
        }

        requireView().findViewById<TextView>(R.id.tv_left_topic_desc)!!.text = "#" + leftTopic?.introduction + "#"
        requireView().findViewById<TextView>(R.id.tv_right_topic_desc)!!.text = "#" + rightTopic?.introduction + "#"

        // Resets the recommend grid on every page-1 load, replacing any books an earlier swap put
        // there.
        updateRecommendUI(bean.potentialNewBooks)
    }
}
