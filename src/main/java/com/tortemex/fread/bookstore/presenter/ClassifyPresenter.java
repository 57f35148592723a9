/*
 * Loads category titles and per-page book lists through request objects and hands each result, or
 * a failure signal, to the classify screen. It has no attachment check, so callbacks always reach
 * the view.
 */
package com.tortemex.fread.bookstore.presenter;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.request2.ClassifyBooksRequest;
import com.tortemex.fread.bookstore.request2.ClassifyTitlesRequest;
import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.framework.utils.JsonUtils2;

import java.util.List;

import org.json.JSONArray;

public class ClassifyPresenter {

    private BookClassifyActivity view;

    public ClassifyPresenter(BookClassifyActivity view) {
        this.view = view;
    }

    public void loadClassify(String cateId) {
        new ClassifyTitlesRequest(view, cateId, new ResultCallback() {
            @Override
            public void onResult(Object output) {
                // A null output passes a null list to the view rather than an empty one.
                JSONArray classify = (JSONArray) output;

                List<ClassifyBean> beans = null;
                if(classify != null){
                    beans = JsonUtils2.parseArray(classify.toString(),ClassifyBean.class);
                }

                //通知view层做界面响应
                view.showClassifyList(beans);
            }

            @Override
            public void onMessage(String message) {
                view.hideEmptyLoading();
            }
        });
    }

    /**
     * Page is final because the failure callback reads it later.
     */
    public void loadBooks(String cateId, final int page){
        new ClassifyBooksRequest(view, cateId, page, new ResultCallback(){

            @Override
            public void onResult(Object output) {
                List beans = (List)output;

                //通知view层做界面响应
                view.showBookList(beans);
            }

            @Override
            public void onMessage(String message) {
                // Only a first-page failure hides the empty loading state; every failure marks
                // loading as failed.
                if(page == 1){
                    view.hideEmptyLoading();
                }
                view.setLoadFailed(true);
            }
        });
    }
}
