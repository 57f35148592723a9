/*
 * View contract for the purchase screen. Its presenter supplies a book, buy info for a chapter at
 * a position, a book-not-found state, or a dismissal.
 */
package com.tortemex.audiobooklib.audio.view.activity.purchase;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.mvp.MvpView;

public interface PurchaseView extends MvpView {
  void setBook(BookIBean bookIBean);

  void showBuyInfo(int type, boolean isBuying, BookIBean book, BookDirectoryBean directory, int position);

  void showBookNotFound();

  void dismiss();

}
