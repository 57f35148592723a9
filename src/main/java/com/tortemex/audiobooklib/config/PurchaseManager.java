/*
 * Drives paid access to audiobook chapters. It queries a chapter's batch prices and the account
 * balance, then decides whether to buy at once or let the user choose in BatchBuyDialog. It runs
 * the purchase task and announces success on EventBus as a BuySuccessEvent. checkBatchPurchase
 * shows the dialog itself, through startBatchBuy, checkFirstRecharge and showBuyDialog, while
 * checkPlayBuyInfo posts a PlayDetailShowDialogEvent for the play screen instead. The entry
 * methods store book, ids, directory, position and type in fields that the asynchronous callbacks
 * read later. A second entry call before a callback fires therefore changes what that callback
 * sends. Dialog clicks come back through onBuyChapter and onBuyBatch.
 */
package com.tortemex.audiobooklib.config;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.chapter.BatchChapterDialogQueryTask;
import com.tortemex.audiobooklib.audio.chapter.BatchChapterQueryTask;
import com.tortemex.audiobooklib.audio.chapter.ChapterBuyTask;
import com.tortemex.audiobooklib.audio.chapter.ChapterPurchaseTask;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailShowDialogEvent;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.operation.IsFirstRechargeRequest;
import com.tortemex.mvp.MvpAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PurchaseManager implements BatchBuyDialog.BuyCallback {

  // 单章购买
  public static int EVENT_CHAPTER = 10;
  // 批量购买
  public static int EVENT_BATCH = 20;

  /**
   * The type that callers pass is compared against these modes. The value is kept in buyType, and
   * it picks both the decision branch and the success event that is posted.
   */
  public static int AUTO_BUY_MODE = 0;
  public static int ALBUM_SUBSCRIBE_MODE = 1;

  /**
   * Success event codes for a batch buy. PLAY_BATCH_EVENT is used when buyType is AUTO_BUY_MODE,
   * and ALBUM_BATCH_EVENT when it is ALBUM_SUBSCRIBE_MODE.
   */
  public static int PLAY_BATCH_EVENT = 110;
  public static int ALBUM_BATCH_EVENT = 120;

  /**
   * Created lazily by the first showBuyDialog call and reused afterwards. It stays null until a
   * dialog has been shown.
   */
  private BatchBuyDialog purchaseDialog;
  /**
   * These fields are written by checkBatchPurchase, startBatchBuy and checkPlayBuyInfo. The
   * purchase callbacks read them when a result arrives, not when the task starts.
   */
  private BookIBean book;
  private String chapterId;
  private int position;
  private int buyType;
  private int status;
  private String bookId;
  private BookDirectoryBean directory;
  private MvpAppCompatActivity activity;

  public static final int STATUS_NONE = 0;
  public static final int STATUS_DONE = 1;


  public PurchaseManager() {
  }

  /**
   * 征订点击判断
   */
  public void checkBatchPurchase(
          final int type, final boolean isBuying, final MvpAppCompatActivity activity,
          final BookIBean book, final BookDirectoryBean directory,
          final int position) {
    // This local id is what the query task receives. It is empty when book is null or its id is
    // blank.
    final String bookId;
    if (book != null && !TextHelper.isBlank(book.getBookId())) {
      bookId = book.getBookId();
    } else {
      bookId = "";
    }
    this.book = book;
    this.chapterId = chapterId;
    this.bookId = TextHelper.isBlank(book.getBookId()) ? "" : book.getBookId();
    this.directory = directory;
    this.position = position;
    this.buyType = type;
    // When directory is null or its chapter id is blank, the query runs with an empty chapter id.
    this.chapterId = (directory != null && !TextHelper.isBlank(directory.getChapterId())) ? directory.getChapterId() : "";
    this.activity = activity;
    new BatchChapterDialogQueryTask(activity, type, bookId, chapterId, new ResultCallback() {
      @Override
      public void onResult(Object data) {
        final AudioBatchListInfo audioBatchListInfo = (AudioBatchListInfo) data;
        AccountInfo accountInfo = audioBatchListInfo.getAccountInfo();
        List<AudioBatchInfo> batchInfoList = audioBatchListInfo.getBatchInfoList();

        if (audioBatchListInfo != null) {
          if (accountInfo != null) {
            // With an empty or null batch list, nothing at all happens: no dialog, no buy and no
            // message.
            if (batchInfoList != null && batchInfoList.size() > 0) {
              // The first batch entry's price is compared with balance plus scrolls. For example,
              // price 30 against balance 20 and scrolls 5 gives 30 > 25, so the dialog opens for a
              // recharge. Price 30 against balance 20 and scrolls 10 gives 30 > 30, which is
              // false, so the chapter is bought directly.
              int bookPrice = batchInfoList.get(0).getPrice();
              int balance = accountInfo.getBalance();
              int scrolls = accountInfo.getScrolls();
              if (type == AUTO_BUY_MODE) {
                // A direct buy is possible only when the no-tip flag equals exactly 1. Any other
                // value opens the dialog.
                if (accountInfo.getIsNoTip() == 1) {
                  //  判断钱数
                  if (bookPrice > (balance + scrolls)) {
                    // 需要充值
                    Logger.log("-----buyBatch", "单章自动购买钱数不够需要充值");
                    startBatchBuy(PurchaseManager.this.activity, type, audioBatchListInfo, book, directory, position);
                  } else {
                    // 单章购买
                    Logger.log("-----buyBatch", "单章自动购买");
                    buyBatchByType(0);
                  }
                } else {
                  Logger.log("-----buyBatch", "批量订购或者非自动购买");
                  startBatchBuy(PurchaseManager.this.activity, type, audioBatchListInfo, book, directory, position);
                }
              } else {
                Logger.log("-----buyBatch", "批量订购或者非自动购买");
                startBatchBuy(PurchaseManager.this.activity, type, audioBatchListInfo, book, directory, position);
              }
            }
          }
        }
      }

      @Override
      public void onMessage(String msg) {
        CommonUtils.showToast(msg, false);
      }
    });
  }

  /**
   * 开启订购框
   */
  public void startBatchBuy(MvpAppCompatActivity activity,
                            final int type,
                            final AudioBatchListInfo audioBatchListInfo, BookIBean book,
                            final BookDirectoryBean directory, final int position) {
    this.book = book;
    this.chapterId = chapterId;
    this.bookId = TextHelper.isBlank(book.getBookId()) ? "" : book.getBookId();
    this.directory = directory;
    this.position = position;
    // directory and book are dereferenced without checks here, so both must be non-null when
    // startBatchBuy is called directly.
    this.chapterId = (!TextHelper.isBlank(directory.getChapterId())) ? directory.getChapterId() : "";
    this.activity = activity;
    // The dialog appears only after the first-recharge lookup answers, so it opens asynchronously.
    checkFirstRecharge(activity, type, audioBatchListInfo, book, directory, position);
  }

  /**
   * 购买单章
   */
  private void buyChapter(final int position) {
    // bookId and chapterId are read from the fields at the moment the task is created.
    new ChapterBuyTask(bookId, position, chapterId, new ResultCallback() {
      @Override
      public void onResult(Object data) {
        Logger.log("-----playerOneChapterRequest", "购买单章成功数据并播放");
        // The event carries the fields position and directory as they stand when the result
        // arrives, not the position argument.
        EventBus.getDefault().post(
                new BuySuccessEvent(PurchaseManager.EVENT_CHAPTER, PurchaseManager.this.position, PurchaseManager.this.directory)
        );
      }

      @Override
      public void onMessage(String msg) {
        CommonUtils.showToast(AppContext.app.getString(R.string.fy_purchase_faild) + msg, false);
      }
    });
  }

  @Override
  public void onBuyChapter(int position) {
    // BatchBuyDialog calls this through setBuyCallback. The position it reports becomes the type
    // sent to ChapterPurchaseTask.
    buyBatchByType(position);
  }

  @Override
  public void onBuyBatch(String batchId) {
    // A chosen batch goes to the batch-id variant of the purchase task.
    buyBatchFromPlayDetail(batchId);
  }

  public void checkPlayBuyInfo(final int type, boolean isBuying, Context context, final BookIBean book, final BookDirectoryBean directory,
                               final int position) {
    final String bookId;
    // book must be non-null, because getBookId is called without a check.
    if (!TextHelper.isBlank(book.getBookId())) {
      bookId = book.getBookId();
    } else {
      bookId = "";
    }
    this.book = book;
    // Unlike checkBatchPurchase, a blank chapter id is kept here; only null is replaced with an
    // empty string.
    this.chapterId = (directory != null && directory.getChapterId() != null) ? directory.getChapterId() : "";
    this.bookId = (!TextHelper.isBlank(book.getBookId())) ? book.getBookId() : "";
    this.directory = directory;
    this.position = position;
    this.buyType = type;
    // This query runs without an activity, and its outcome reaches the play screen only as
    // EventBus events.
    new BatchChapterQueryTask(type, bookId, chapterId, new ResultCallback() {
      @Override
      public void onResult(Object data) {
        final AudioBatchListInfo audioBatchListInfo = (AudioBatchListInfo) data;
        AccountInfo accountInfo = audioBatchListInfo.getAccountInfo();
        List<AudioBatchInfo> batchInfoList = audioBatchListInfo.getBatchInfoList();
        if (audioBatchListInfo != null) {
          if (accountInfo != null) {
            if (batchInfoList != null && batchInfoList.size() > 0) {
              // 做个判断 判断正在播放的ID和当前的ID是否一致
              String currentPlayId = PlayDetailActivity.currentChapterId;
              Logger.log("-----Buy", (currentPlayId == null) ? "空了" : currentPlayId);
              // The callback goes on only when nothing is recorded as playing, or when the playing
              // chapter equals the chapterId field at callback time. For example, if "c7" is
              // playing and the request is for "c9", nothing is posted.
              if (TextHelper.isBlank(PlayDetailActivity.currentChapterId) || (!TextHelper.isBlank(PlayDetailActivity.currentChapterId) && PlayDetailActivity.currentChapterId.equals(chapterId))) {
                int bookPrice = batchInfoList.get(0).getPrice();
                int balance = accountInfo.getBalance();
                int scrolls = accountInfo.getScrolls();
                if (type == AUTO_BUY_MODE) {
                  if (accountInfo.getIsNoTip() == 1) {
                    //  判断钱数
                    if (bookPrice > (balance + scrolls)) {
                      // 需要充值
                      Logger.log("-----getBuyInfo", "单章自动购买钱数不够需要充值");
                      // The last event argument is true on every branch that does not buy
                      // directly, and false only on the branch that buys at once.
                      EventBus.getDefault().post(new PlayDetailShowDialogEvent(audioBatchListInfo, directory, position, true));
                    } else {
                      // 单章购买
                      Logger.log("-----getBuyInfo", "单章自动购买");
                      EventBus.getDefault().post(new PlayDetailShowDialogEvent(audioBatchListInfo, directory, position, false));
                      buyChapter(accountInfo.getIsNoTip());
                    }
                  } else {
                    Logger.log("-----getBuyInfo", "批量订购或者非自动购买");
                    EventBus.getDefault().post(new PlayDetailShowDialogEvent(audioBatchListInfo, directory, position, true));
                  }
                } else {
                  Logger.log("-----getBuyInfo", "批量订购或者非自动购买");
                  EventBus.getDefault().post(new PlayDetailShowDialogEvent(audioBatchListInfo, directory, position, true));
                }
              }
            }
          }
        }
      }

      @Override
      public void onMessage(String msg) {
        CommonUtils.showToast(msg, false);
      }
    });
  }

  /**
   * 按类型购买
   * @param type  0 代表单章
   */
  private void buyBatchByType(final int type) {
    // The purchase runs against the bookId and chapterId fields and the stored activity.
    new ChapterPurchaseTask(bookId, type, chapterId, activity, new ResultCallback() {
      @Override
      public void onResult(Object data) {
        // Only auto-buy mode posts a success event here. Other modes still get the statistic, the
        // toast and the dialog close.
        if ((PurchaseManager.this.buyType == AUTO_BUY_MODE)) {
          EventBus.getDefault().post(
                  new BuySuccessEvent(PurchaseManager.EVENT_CHAPTER, PurchaseManager.this.position, PurchaseManager.this.directory)
          );
        }
        EventStatistics.onEvent(PurchaseManager.this.activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
        CommonUtils.showToast(AppContext.app.getString(R.string.fy_purchase_success), false);
        // purchaseDialog is dereferenced without a check, so it must already exist when a purchase
        // succeeds.
        PurchaseManager.this.purchaseDialog.closeDialog();
      }

      @Override
      public void onMessage(String msg) {
        CommonUtils.showToast(AppContext.app.getString(R.string.fy_purchase_faild) + msg, false);
      }
    });
  }

  private void buyBatchFromPlayDetail(String vipId) {
    // Same flow as buyBatchByType, but the task is keyed by the chosen batch id.
    new ChapterPurchaseTask(bookId, vipId, chapterId, activity, new ResultCallback() {
      @Override
      public void onResult(Object data) {
        // The event code follows buyType. Auto-buy mode posts PLAY_BATCH_EVENT and album-subscribe
        // mode posts ALBUM_BATCH_EVENT. Any other type posts no event but still shows the toast
        // and closes the dialog.
        if ((PurchaseManager.this.buyType == AUTO_BUY_MODE)) {
          Logger.log("-----buyBatch", "播放详情购买单章弹出弹窗选的是批量购买");
          EventBus.getDefault().post(
                  new BuySuccessEvent(PLAY_BATCH_EVENT, PurchaseManager.this.position, PurchaseManager.this.directory)
          );
        } else if (PurchaseManager.this.buyType == ALBUM_SUBSCRIBE_MODE) {
          Logger.log("-----buyBatch", "专辑详情点击订阅");
          EventBus.getDefault().post(
              new BuySuccessEvent(ALBUM_BATCH_EVENT, PurchaseManager.this.position, PurchaseManager.this.directory)
          );
        }
        EventStatistics.onEvent(PurchaseManager.this.activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
        CommonUtils.showToast(AppContext.app.getString(R.string.fy_purchase_success), false);
        PurchaseManager.this.purchaseDialog.closeDialog();
      }

      @Override
      public void onMessage(String msg) {
        CommonUtils.showToast(AppContext.app.getString(R.string.fy_purchase_faild) + msg, false);
      }
    });
  }

  private void checkFirstRecharge(final AppCompatActivity context,final int type, final AudioBatchListInfo audioBatchListInfo, final BookIBean book,
                                  final BookDirectoryBean directory, final int position) {
    // On a non-null result, the dialog opens with the server's first-recharge flag. On an error
    // message, it opens with false. A null result opens nothing.
    new IsFirstRechargeRequest(context, new ResultCallback() {
      @Override
      public void onResult(Object result) {
        if (result != null) {
          IsFirstRechargeBean bean = (IsFirstRechargeBean) result;
          if (bean != null) {
            showBuyDialog(context,type, audioBatchListInfo, book, directory, position, bean.getIsFirstRecharge());
          } else {
            showBuyDialog(context,type, audioBatchListInfo, book, directory, position, false);
          }
        }
      }

      @Override
      public void onMessage(String msg) {
        showBuyDialog(context,type, audioBatchListInfo, book, directory, position, false);
      }
    });

  }

  private void showBuyDialog(AppCompatActivity activity,final int type, AudioBatchListInfo audioBatchListInfo, BookIBean book,
                             final BookDirectoryBean directory, final int position, boolean isFirstRecharge) {
    // Without a directory or a non-blank chapter id, no dialog is shown and the request ends
    // silently.
    if (directory == null || TextHelper.isBlank(directory.getChapterId())) {
      return;
    }

    if (purchaseDialog == null) {
      purchaseDialog = new BatchBuyDialog(activity);
    }
    // The same dialog instance is shown, rebound with new data, given this manager as its
    // callback, and preselected on the first item on every call.
    purchaseDialog.show();
    purchaseDialog.bindData(type, audioBatchListInfo, book, directory, isFirstRecharge);
    purchaseDialog.setBuyCallback(this);
    purchaseDialog.selectItem(0);
  }

  public BatchBuyDialog getPurchaseDialog() {
    // Returns null until showBuyDialog has created the dialog.
    return purchaseDialog;
  }

  public void onUserInfoUpdated(UserInfo userInfo) {
    // Account changes reach the dialog only while it exists and is showing; otherwise the update
    // is dropped.
    if(null != purchaseDialog && purchaseDialog.isDialogShowing()){
      purchaseDialog.updateAccount(userInfo);
    }
  }

}
