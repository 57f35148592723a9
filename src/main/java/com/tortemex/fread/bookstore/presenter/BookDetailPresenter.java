/*
 * Fetches one book's detail and pushes it into the detail screen, and builds display strings for
 * that screen from raw book fields. The request callbacks check that the view is still attached
 * before touching it, so a response that arrives after the screen is gone is dropped. Every
 * formatter reads its text fragments from the view's resources.
 */
package com.tortemex.fread.bookstore.presenter;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookDetailBean;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.mvp.BasePresenter;

import net.http.client.request.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class BookDetailPresenter extends BasePresenter {

    private BookDetailActivity view;

    public BookDetailPresenter(BookDetailActivity view) {
        this.view = view;
    }

    /**
     * Issues a GET with the book id as the only query parameter; the result reaches the parser
     * below asynchronously and is never returned.
     */
    public void requestBookDetail(String bookId) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookid", bookId);
        new RequestBuilder()
                .tag("API_GET_BOOK_DETAIL_DATE")
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path("/api/books/")
                .params(params)
                .headers(HttpHeaders.getDefaultHeaders())
                .build().execute(new HttpResultParser<BookDetailBean>() {
            @Override
            public void onSuccess(BookDetailBean bookIBean) {
                if (isViewAttached()) {
                    BookIBean book = null;
                    UserBean user = null;
                    // A null response leaves both book and user null, which ends in the empty
                    // screen rather than an exception.
                    if (bookIBean != null) {
                        book = bookIBean.getBookInfo();
                        user = bookIBean.getUserInfo();
                    }
                    // User info is bound separately and first, so ticket data still shows when the
                    // book itself is missing.
                    if (user != null) {//绑定月票信息数据
                        view.bindMonthlyInfo(user);
                    }
                    if (book != null) {
                        //绑定书籍详情
                        view.bindBookDetail(book);
                    } else {
                        //加载空界面
                        view.showNoBookEmpty();
                    }
                    // Refresh stops on every attached success, whether the book or the empty
                    // screen was shown.
                    view.stopRefreshing();
                }
            }

            // Cancellation changes nothing on the view: no refresh stop and no empty screen.
            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure(int code, String desc) {
                if (isViewAttached()) {
                    // Code 104 shows its own empty screen and toasts the server text but does not
                    // stop refreshing; every other code stops refreshing and hides the loading
                    // state.
                    if (code == 104) {//低版本空界面提示
                        view.showLowFrameEmpty();
                        CommonUtils.showToast(desc,false);
                    } else {//加载失败
                        view.stopRefreshing();
                        view.hideEmptyLoading();
                    }
                }
            }
        });
    }

    /**
     * 显示月票数
     */
    public String formatTicketCount(String txCount) {
        // A blank count is shown as 0, placed between two resource strings with no spaces.
        String ticketCount = "";
        if (StringUtils.isBlank(txCount)) {
            txCount = "0";
        }
        // 格式化打赏月票数量
        ticketCount = view.getResources().getString(R.string.fy_gong) + txCount +
                view.getResources().getString(R.string.fy_tiao);
        return ticketCount;
    }

    public String formatCoinPrice(String cost) {
        String price = "";
        // Blank cost becomes 0 before numeric conversion; unlike the ticket text, the amount is
        // padded with spaces on both sides.
        if (StringUtils.isBlank(cost)) {
            cost = "0";
        }
        price = view.getResources().getString(R.string.fy_gong) + " " + StringUtils.formatWanLocalized(StringUtils.toDouble(cost)) + " " + view.getResources().getString(R.string.fy_book_coin);
        return price;
    }

    /**
     * Only the exact string true gives the serializing label; null, TRUE or any other value gives
     * the finished label.
     */
    public String formatStatus(String booksatus) {
        // 状态ID，false 未连载、true 连载中
        if ("true".equals(booksatus)) {
            return view.getResources().getString(R.string.fy_book_status_serializing);
        } else {
            return view.getResources().getString(R.string.fy_book_status_finish);
        }
    }

    /**
     * 显示书字数
     */
    public String formatWordCount(long wdc) {
        String word = "";
        // Integer division truncates: 999 gives 999 plus the word unit, 5600 gives 5 thousands,
        // 123456 gives 12 ten-thousands; a negative count takes the first branch.
        if (1000L > wdc) {
            word = wdc + view.getResources().getString(R.string.fy_unit_word);//"字";
        } else if (10000L > wdc) {
            word = wdc / 1000L + view.getResources().getString(R.string.fy_unit_thousand) +//"千"
                    view.getResources().getString(R.string.fy_unit_word);//"字";
        } else {
            word = wdc / 10000L + view.getResources().getString(R.string.fy_unit_w) +//"万"
                    view.getResources().getString(R.string.fy_unit_word);//"字";
        }
        return word;
    }

    /**
     * 显示书更新时间
     */
    public String formatUpdateTime(long dt,long now) {
        //显示标准
        // 1 <1分钟：“刚刚更新”改前
        // 2 1分钟-60分钟：“**分钟前更新” 改前
        // 3 1-24小时：“**小时前更新” 改前
        // 4 1-7天：“**天前更新”改前
        // 5 1周前：“yyyy-MM-dd更新” 改前
        String updateStatus = "";
        // A dt later than now makes diff negative, which lands in the just-now branch. Example:
        // diff 150000 ms is under an hour and 150000 / 60000 = 2, giving 2 minutes; diff 302400000
        // ms (3.5 days) gives 3 days.
        long diff = now - dt;
        if (diff < 60 * 1000) {// 0-1min刚刚更新
            updateStatus = view.getResources().getString(R.string.fy_just_now);
        } else if (diff < 60 * 60 * 1000) {// 1-60min **分钟前更新
            long diffInt = diff / (60 * 1000);
            diffInt = diffInt > 0 ? diffInt : 1;
            updateStatus = diffInt + view.getResources().getString(R.string.pickerview_minute_s) + "前";
        } else if (diff < 24 * 60 * 60 * 1000) {// 1-24h **小时前更新
            long diffInt = diff / (60 * 60 * 1000);
            diffInt = diffInt > 0 ? diffInt : 1;
            updateStatus = diffInt + view.getResources().getString(R.string.pickerview_hour_s) + "前";
        } else if (diff <= 7 * 24 * 60 * 60 * 1000) {// 1-7天 **天前更新
            long diffInt = diff / (24 * 60 * 60 * 1000);
            diffInt = diffInt > 0 ? diffInt : 1;
            updateStatus = diffInt + view.getResources().getString(R.string._day)+"前";
        } else {// 大于7天的 - yyyy-MM-dd更新
            // Older updates show the date of dt in the device's default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            updateStatus = simpleDateFormat.format(new Date(dt));
        }
        updateStatus = updateStatus + view.getResources().getString(R.string.fy_update);//更新
        return updateStatus;
    }

    /**
     * 显示评论数
     */
    public String formatCommentCount(String book) {
        // The count is concatenated as given, so null yields the text null before the unit.
        String desc = "";
        desc = book + " " + view.getResources().getString(R.string.fy_zhu);
        return desc;
    }
}
