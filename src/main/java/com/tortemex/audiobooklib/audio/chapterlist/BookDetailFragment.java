/*
 * Shows an audiobook's description in a detail fragment. newInstance stores the book and a type in
 * the arguments bundle. initViews reads the book back, looks up the views in rootView and fills
 * the description, or shows a no-data string when the description is blank. getPages returns the
 * presenter created in initPresenter. The BookDetailView callbacks have empty bodies, so presenter
 * results do not change the screen.
 */
package com.tortemex.audiobooklib.audio.chapterlist;

import android.os.Bundle;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.chapterlist.contract.BookDetailView;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.presenter.DirectoryPresenter;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.mvp.BasePresenter;

/**
 * 有声书详情页
 */
public class BookDetailFragment extends BaseFragment implements BookDetailView {
    //内容
    private TextView descView;
    //推荐相关书籍
    private TextView recommendView;
    //作者描述
    private TextView authorDescribeView;
    //版权信息
    private TextView copyrightView;
    private TextView authorNameView;
    private FlowLayout recommendLayout;

    private DirectoryPresenter presenter;
    private BookIBean book;

    private final static String KEY_BUNDLE = "key_bundle";
    private final static String KEY_TYPE = "key_type";

    private void showDescription(){
        // Does nothing while book is null, so a bundle without a book leaves the description view
        // as laid out.
        if (book != null){
            // When TextHelper.isBlank reports the description blank, the string_no_data text is
            // shown instead.
            this.descView.setText(TextHelper.isBlank(book.getDesc()) ? getString(R.string.string_no_data) : book.getDesc());
        }
    }

    /**
     * 创建详情页，传入类型和书籍数据
     */
    public static BookDetailFragment newInstance(int type, BookIBean book) {
        Bundle bundle = new Bundle();
        // putSerializable requires BookIBean to implement Serializable. initViews casts the value
        // stored under the same key back to BookIBean.
        bundle.putSerializable(KEY_BUNDLE, book);
        bundle.putInt(KEY_TYPE, type);
        BookDetailFragment instance = new BookDetailFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected BasePresenter[] getPages() {
        // The array holds the presenter field as it is at call time, so initPresenter must already
        // have set it, or the array holds null.
        return new BasePresenter[]{this.presenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void initPresenter() {
        // The fragment passes itself as the BookDetailView that the presenter reports to.
        this.presenter = new DirectoryPresenter(this);
    }

    @Override
    protected void initViews() {
        // getArguments is null unless arguments were set, as newInstance does, so building the
        // fragment with a bare constructor would fail here.
        Bundle bundle = getArguments();
        bundle.getInt(KEY_TYPE);
        book = (BookIBean) bundle.getSerializable(KEY_BUNDLE);
        recommendView = (TextView) rootView.findViewById(R.id.tv_recommend);
        authorDescribeView = (TextView) rootView.findViewById(R.id.tv_author_describe);
        copyrightView = (TextView) rootView.findViewById(R.id.tv_copyright);
        authorNameView = (TextView) rootView.findViewById(R.id.tv_author_name);
        recommendLayout = (FlowLayout) rootView.findViewById(R.id.fl_recommend);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        // This call must come after both descView and book are assigned, because showDescription
        // reads both.
        showDescription();
    }

    @Override
    public void showError(String callbackId, int type, String msg) {

    }

    @Override
    public void showData(String callbackId, Object data) {

    }

    @Override
    public void showLoading(String callbackId, boolean pullToRefresh) {

    }

    @Override
    public void showToast(String callbackId) {

    }
}
