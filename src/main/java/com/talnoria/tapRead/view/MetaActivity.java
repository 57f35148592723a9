/*
 * Screen for entering a story's publishing details (title, description, category and cover) and
 * saving them. initViews finds the views, starts the category request, reads the book id, chapter
 * id and an optional earlier chapter from the Intent, and then wires the listeners. The category
 * callback reads oldChapter, which readIntentExtras sets only after loadCategories has started the
 * request. From it the callback checks the saved category, or else the first one. A picked cover
 * is uploaded and the returned path kept in coverUrl. The create button sends all fields in a
 * SaveBookInfoRequest; on success it finishes the story, closes this screen and opens
 * OtherActivity with the cover.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.api.CategoryListRequest;
import com.talnoria.tapRead.api.SaveBookInfoRequest;
import com.talnoria.tapRead.image.ViewUtils;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.listener.UploadListener;
import com.talnoria.tapRead.view.manager.StoryManager;
import com.talnoria.tapRead.view.manager.UploadPictureTask;
import com.talnoria.tapRead.view.widget.FYTabEditText;
import com.talnoria.tapRead.view.widget.FYTabLIst;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;
import com.tortemex.fread.app.AppContext;

import java.util.List;

public class MetaActivity extends FYBaseTapReadActivity {


    /**
     * Intent extra keys: the book id, the chapter id, and a serializable FYChaptersBean holding
     * previously saved details.
     */
    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_OLD = "old";
    private SoftKeyboardSizeWatchLayout softKeyboardLayout;
    private NestedScrollView contentScroll;
    private View loadingView;
    private FYTabEditText titleEdit;
    private FYTabEditText describeEdit;
    private FYTabLIst tabList;
    private View addCoverView;
    private View createButton;
    private ImageView coverImage;
    /**
     * Earlier saved details from the Intent, used to prefill the form; null when the extra is
     * absent.
     */
    private FYChaptersBean oldChapter;
    /**
     * Holds the cover from oldChapter or from the latest successful upload. It is sent with the
     * save request and passed to OtherActivity, and stays null if no cover was ever set.
     */
    private String coverUrl = null;
    private String bookId = null;
    private String chapterId = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_layout;
    }

    @Override
    protected void initViews() {

        softKeyboardLayout = (SoftKeyboardSizeWatchLayout) findViewById(R.id.softkey_layout);
        contentScroll = (NestedScrollView) findViewById(R.id.release_parent);
        loadingView = findViewById(R.id.gettabs_progressbar);
        titleEdit = (FYTabEditText) findViewById(R.id.release_title);
        describeEdit = (FYTabEditText) findViewById(R.id.release_describe);
        tabList = (FYTabLIst) findViewById(R.id.release_tablist);
        addCoverView = findViewById(R.id.release_addimg);
        coverImage = (ImageView) findViewById(R.id.release_img);
        createButton = findViewById(R.id.story_create);
        // The request is started before the Intent is read, so the category callback depends on
        // oldChapter being set by the time it runs.
        loadCategories();
        readIntentExtras();
        bindListeners();
    }


    private void loadCategories() {
        // The progress view stays visible until either onResult or onMessage hides it.
        loadingView.setVisibility(View.VISIBLE);
        new CategoryListRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast without checking, so a result of another type would fail
                // here.
                List<FYCategoryBean> fyCategoryBeans = (List<FYCategoryBean>) result;
                List<FYCategoryBean> listBeans = fyCategoryBeans;

                // A missing category or "0" counts as no saved category; the first category is
                // then checked, and an empty list leaves nothing checked.
                if (oldChapter != null && oldChapter.getCategory() != null && !oldChapter.getCategory().equals("0")) {
                    // Every category whose id equals the saved one is checked; if none match,
                    // nothing is checked.
                    listBeans = markSelectedCategory(fyCategoryBeans);
                } else {
                    if (fyCategoryBeans.size() > 0) {
                        fyCategoryBeans.get(0).setCheck(true);
                    }
                }
                if (listBeans != null) {
                    tabList.getTabAdapter().setData(listBeans);
                }
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message, false);
                loadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void readIntentExtras() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            bookId = mIntent.getStringExtra(EXTRA_BID);
            chapterId = mIntent.getStringExtra(EXTRA_CID);
            oldChapter = (FYChaptersBean) mIntent.getSerializableExtra(EXTRA_OLD);
            if (oldChapter != null) {
                // Empty values are skipped, so the fields keep their layout defaults.
                if (oldChapter.getBookname() != null && !oldChapter.getBookname().equals("")) {
                    titleEdit.setText(oldChapter.getBookname());
                }
                if (oldChapter.getKeyword() != null && !oldChapter.getKeyword().equals("")) {
                    describeEdit.setText(oldChapter.getKeyword());
                }
                // A saved cover hides the add-cover placeholder and becomes coverUrl, so saving
                // again keeps it unless a new picture is uploaded.
                if (oldChapter.getCover() != null && !oldChapter.getCover().equals("")) {
                    addCoverView.setVisibility(View.GONE);
                    coverUrl = oldChapter.getCover();
                    ViewUtils.loadHistoryImage(coverImage, coverUrl);
                }
            }
        }
    }

    private void bindListeners() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStory();
            }
        });
        addCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder and the cover image both open the same picker, so the cover can
                // be replaced at any time.
                choosePicture(false);
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture(false);
            }
        });
        softKeyboardLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {

            @Override
            public void onSoftPop(int hight) {
                // Scrolls by the keyboard height when it opens and back by the same height when it
                // closes, so the two moves cancel out.
                contentScroll.smoothScrollBy(0, -hight);

            }

            @Override
            public void onSoftClose(int hight) {
                contentScroll.smoothScrollBy(0, hight);

            }
        });
    }

    @Override
    public void onPictureChosen(String mFielPath, boolean does) {
        UploadPictureTask mUploadPicTask = new UploadPictureTask(this);
        mUploadPicTask.setUploadListener(new UploadListener() {
            @Override
            public void onStart(String path) {

            }

            @Override
            public void onProgress(String path) {

            }

            @Override
            public void onSuccess(String path) {
                // coverUrl changes only on success. After a failure the previous cover, if any,
                // stays in place.
                coverUrl = path;
                ViewUtils.loadHistoryImage(coverImage, coverUrl);
                addCoverView.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                CommonUtils.showToast(AppContext.application.getString(R.string.fy_uploading_a_picture_failure), false);
            }
        });
        mUploadPicTask.upload(mFielPath);
    }

    /**
     * Field values are read when the button is tapped; coverUrl may be null and the category comes
     * from tabList.getTab().
     */
    private void submitStory() {
        new SaveBookInfoRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // On success the story is finished in StoryManager before this screen closes and
                // the success screen opens.
                StoryManager.getInstance().finishStory();
                finish();
                Intent intent = new Intent(getApplicationContext(), OtherActivity.class);
                intent.putExtra(OtherActivity.EXTRA_COVER, coverUrl);
                startActivity(intent);
            }

            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message, false);
            }
        }, bookId, chapterId, titleEdit.getText().toString(), describeEdit.getText().toString(), coverUrl, tabList.getTab());
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    /**
     * Marks the matching categories in place and returns the same list.
     */
    private List<FYCategoryBean> markSelectedCategory(List<FYCategoryBean> listBeans) {
        for (FYCategoryBean p : listBeans) {
            if (p.getId().equals(oldChapter.getCategory())) {
                p.setCheck(true);
            }
        }
        return listBeans;
    }
}
