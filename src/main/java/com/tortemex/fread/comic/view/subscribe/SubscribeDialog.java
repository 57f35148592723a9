/*
 * Shows one dialog in one of two modes, picked by the constructor: a chapter list that a directory
 * request fills in, or a panel that buys one chapter. Every constructor calls show() itself. In
 * directory mode the request starts only after that, because the list's adapter is made while the
 * views are built. The chapters list and the adapter rows share the same index, so a tapped
 * position leads back to its chapter number. Both modes dismiss the dialog before they hand the
 * result on.
 */
package com.tortemex.fread.comic.view.subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.interact.BuyChapterRequest;
import com.tortemex.fread.comic.interact.DirectoryRequest;
import com.tortemex.fread.comic.navigation.ComicNavigator;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.model.read.ComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic's chapter list and the subscription of one VIP chapter.
 * <ul>
 * <li>Directory ({@link #SubscribeDialog(AppCompatActivity, String, int)}): the chapters from
 * /api/comic/bookstore/directory, VIP chapters not yet bought marked. A tapped chapter is handed to
 * the listener (the reader) or, with no listener, opened in the reader.</li>
 * <li>Subscribe ({@link #SubscribeDialog(AppCompatActivity, ComicInfo, OnSubscribeListener)}): the
 * chapter the server answered 149 for, its price and the purse; the button buys it through
 * /api/comic/read/buyChapter. Without enough balance the server answers 152 and the request opens
 * the recharge centre; the dialog then stays open.</li>
 * </ul>
 * Both show themselves.
 */
public class SubscribeDialog extends BaseDialog {

    /** Opened by the reader: a tapped chapter goes to the listener. */
    public static final int TYPE_READER = 0;
    /** Opened from a comic page link: a tapped chapter opens the reader. */
    public static final int TYPE_DETAIL = 1;

    /**
     * Receives the chapter number of the tapped row. It is called after the dialog has been
     * dismissed.
     */
    public interface OnChapterSelectedListener {
        void onChapterSelected(int chapterNum);
    }

    public interface OnSubscribeListener {
        /**
         * The chapter was bought; autoBuy is whether the reader should buy the next VIP chapters
         * without asking.
         */
        void onSubscribed(ComicInfo chapter, boolean autoBuy);
    }

    private final AppCompatActivity activity;
    private final String comicId;
    private final int type;
    /**
     * This is null in directory mode, and onCreate tests it to choose which panel to build.
     */
    private final ComicInfo chapter;
    /**
     * Only one of the two listeners is set in each mode. The other stays null.
     */
    private OnChapterSelectedListener chapterSelectedListener;
    private OnSubscribeListener subscribeListener;
    /**
     * Row i of listAdapter shows chapters.get(i). A tapped position is read back through this
     * list.
     */
    private final List<BookDirectoryInfo> chapters = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private TextView titleText;

    /**
     * Directory mode with no listener, so a tapped chapter opens the reader through
     * ComicNavigator.
     */
    public SubscribeDialog(AppCompatActivity activity, String comicId, int type) {
        this(activity, comicId, type, null);
    }

    public SubscribeDialog(AppCompatActivity activity, String comicId, int type, OnChapterSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.comicId = comicId;
        this.type = type;
        this.chapter = null;
        this.chapterSelectedListener = listener;
        // show() runs before loadDirectory, so the list and its adapter exist before the directory
        // request starts.
        show();
        loadDirectory();
    }

    /**
     * Buy mode. chapter must not be null, because its book id is read at once for comicId.
     */
    public SubscribeDialog(AppCompatActivity activity, ComicInfo chapter, OnSubscribeListener listener) {
        super(activity);
        this.activity = activity;
        this.comicId = chapter.getBookId();
        this.type = TYPE_READER;
        this.chapter = chapter;
        this.subscribeListener = listener;
        // No request is made here. The panel is filled from values the chapter already carries.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.comic_dialog_subscribe);
        titleText = (TextView) findViewById(R.id.comic_subscribe_title);
        // chapter is null only when one of the directory constructors ran.
        if (chapter == null) {
            initDirectory();
        } else {
            initSubscribe();
        }
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
    }

    private void initDirectory() {
        titleText.setText(R.string.fy_catalogy);
        ListView listView = (ListView) findViewById(R.id.comic_subscribe_list);
        listView.setVisibility(View.VISIBLE);
        // The adapter starts empty. loadDirectory fills it when the directory request answers.
        listAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips a row that has no matching entry in chapters, in case the two lists differ
                // in size.
                if (position < chapters.size()) {
                    openChapter(chapters.get(position).getChapterNum());
                }
            }
        });
    }

    private void initSubscribe() {
        titleText.setText(chapter.getChapterName());
        findViewById(R.id.comic_subscribe_buy_panel).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.comic_subscribe_price))
                .setText(activity.getString(R.string.comic_subscribe_price, chapter.getChapterPrice()));
        TextView balanceText = (TextView) findViewById(R.id.comic_subscribe_balance);
        // With no balance string, the line is hidden rather than shown with an empty value.
        if (TextUtils.isEmpty(chapter.getBalanceStr())) {
            balanceText.setVisibility(View.GONE);
        } else {
            balanceText.setText(activity.getString(R.string.comic_subscribe_balance, chapter.getBalanceStr()));
        }
        // The box is read when the button is pressed, so the state at that moment goes to the
        // request and to the listener.
        final CheckBox autoBuy = (CheckBox) findViewById(R.id.comic_subscribe_auto);
        Button button = (Button) findViewById(R.id.comic_subscribe_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe(autoBuy.isChecked());
            }
        });
    }

    /** Buys the chapter; isNoTip tells the server the user wants no more prompts. */
    private void subscribe(final boolean autoBuy) {
        // The checkbox value is sent with the request and also passed on to the listener after a
        // successful purchase.
        new BuyChapterRequest(activity, comicId, chapter.getChapterId(), autoBuy, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                CommonUtils.showToast(activity.getString(R.string.comic_subscribe_success), false);
                // The toast and the dismiss happen even when no listener is set. The listener is
                // called only after the dialog is gone.
                dismiss();
                if (subscribeListener != null) {
                    subscribeListener.onSubscribed(chapter, autoBuy);
                }
            }

            @Override
            public void onMessage(String msg) {
                // A failure is only toasted. The dialog stays open, and the button can be pressed
                // again.
                CommonUtils.showToast(msg, false);
            }
        });
    }

    private void loadDirectory() {
        new DirectoryRequest(activity, comicId, 1, true, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookDirectoryList list = (BookDirectoryList) result;
                // A null answer or a null list leaves the rows empty and the title at its
                // catalogue text.
                if (list == null || list.getList() == null) {
                    return;
                }
                // The book name replaces the catalogue title only when it is not empty.
                if (!TextUtils.isEmpty(list.getBookName())) {
                    titleText.setText(list.getBookName());
                }
                // chapters is replaced before the adapter, so row positions match it once the rows
                // are drawn.
                chapters.clear();
                chapters.addAll(list.getList());
                List<String> names = new ArrayList<>();
                for (BookDirectoryInfo info : chapters) {
                    // For example, a VIP chapter with isPay false shows its name, a space and the
                    // VIP mark. A VIP chapter already paid for, or a free chapter, shows its name
                    // alone.
                    boolean locked = info.getIsVipChapter() && !info.getIsPay();
                    names.add(locked ? info.getChapterName() + " " + activity.getString(R.string.comic_vip_mark) : info.getChapterName());
                }
                // Clearing and then adding rebuilds every row, and notifyDataSetChanged redraws
                // them.
                listAdapter.clear();
                listAdapter.addAll(names);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMessage(String msg) {
                // A failure leaves the list as it was and only shows the message.
                CommonUtils.showToast(msg, false);
            }
        });
    }

    private void openChapter(int chapterNum) {
        // The dialog is dismissed first in both branches, so the listener or the new reader takes
        // over with the list gone.
        dismiss();
        if (chapterSelectedListener != null) {
            chapterSelectedListener.onChapterSelected(chapterNum);
        } else {
            // With no listener, a reader screen opens at the tapped chapter of this comic.
            ComicNavigator.startComicReaderAtChapter(activity, comicId, chapterNum);
        }
    }
}
