/*
 * Loads a book's detail data for a VoteBaseView through BookDetailRequest, bound to the lifecycle
 * given at construction. Results go to the view under the key API_GET_BOOK_DETAIL_DATE: data to
 * showData, a cancel to hideLoading, and a failure to showError with its code and description.
 * Each callback first checks that a view is attached. Each loadBookDetail call replaces the stored
 * request, so cancel stops only the latest one.
 */
package com.tortemex.fread.bookview.presenter;

import android.content.Context;

import com.tortemex.fread.bookview.contract.VoteBaseView;
import com.tortemex.fread.bookview.model.BookDetailInfo;
import com.tortemex.fread.bookview.request.BookDetailRequest;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 书籍详情
 */
public class BookDetailPresenter extends BasePresenter<VoteBaseView>
    implements Cancelable {

  private BookDetailRequest request;

  private LifecycleProvider lifecycle;


  public BookDetailPresenter(LifecycleProvider lifecycle) {
    this.lifecycle = lifecycle;
  }


  /**
   * 加载指定书籍的详情
   *
   * @param ctx    ctx
   * @param bookId bookId
   */
  public void loadBookDetail(Context ctx, String bookId) {

    // Overwrites any earlier request reference; an earlier request keeps running but can no longer
    // be cancelled through this presenter.
    request = new BookDetailRequest(bookId);
    // 获取内容
    request.execute(lifecycle, new HttpResultParser<BookDetailInfo>() {
      @Override
      public void onSuccess(BookDetailInfo data) {
        Logger.trace();
        // 处理
        if (isViewAttached()) {
          // showData is called even when data is null; the null check below guards only the
          // getBookInfo call.
          getView().showData("API_GET_BOOK_DETAIL_DATE", data);

          if (null != data) {
            data.getBookInfo();
          }
        }
      }

      @Override
      public void onCancel() {
        Logger.trace();

        if (isViewAttached()) {
          getView().hideLoading("API_GET_BOOK_DETAIL_DATE");
        }
      }

      @Override
      public void onFailure(int code, String desc) {
        Logger.trace("code:" + code);
        Logger.trace("desc:" + desc);

        if (isViewAttached()) {
          getView().showError("API_GET_BOOK_DETAIL_DATE", code, desc);
        }
      }
    });
  }


  @Override
  public void cancel() {
    // Does nothing before the first loadBookDetail call, since request is still null then.
    if (null != request) {
      request.cancelRequest();
    }
  }
}
