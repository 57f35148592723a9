/*
 * Right-side dialog listing reading history fetched by HistoryLoader on pull-to-refresh. A refresh
 * also starts automatically once the view is built. onCreate loads the shelf's books from
 * ShelfManager, and syncSelection uses them to mark each history book whose id is on the shelf
 * with setToRead(true). The empty view follows the size of the history list, or the adapter's own
 * empty signal. When the fragment is destroyed it reports back through the FYBookCallBack given to
 * newInstance.
 */
package com.fy.reader.bookshelf.view.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.fy.reader.bookshelf.R;
import com.tortemex.fread.bookshelf.api.ShelfActionListener;
import com.tortemex.fread.bookshelf.history.HistoryDialogFragment;
import com.tortemex.fread.bookshelf.history.adapter.HistoryListAdapter;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.bookshelf.request.HistoryLoader;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils;
import com.tortemex.mvp.MvpAppCompatActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ShelfHistoryFragment extends DialogFragment implements PtrHandler{
    private RecyclerView recyclerView;
    private HistoryListAdapter adapter;
    /**
     * Shelf books from ShelfManager. It stays null until that load returns a non-null result.
     */
    private List<BookInfo> shelfBooks;
    private PtrClassicFrameLayout refreshLayout;
    private RelativeLayout emptyView;
    private FYBookCallBack callBack;
    private ShelfActionListener listener;


    /**
     * Starts as an empty list so the adapter has a list before the first load. A successful load
     * swaps in the loaded list.
     */
    List<BookInfo> historyBooks = new ArrayList<>();

    public static ShelfHistoryFragment newInstance(FYBookCallBack callBack,ShelfActionListener listener){

        ShelfHistoryFragment f = new ShelfHistoryFragment();
        f.setCallBack(callBack,listener);
        return f;
    }
    /**
     * The if without braces guards only the marking loops, so the empty-view update always runs.
     * Example: with shelf ids {A} and history ids {A, B}, only A gets setToRead(true). Each
     * history book is compared with each shelf book. The comparison uses String equals on
     * getBookId, so ids must match exactly.
     */
    private void syncSelection(){
        if(shelfBooks!=null && historyBooks!=null)
            for(BookInfo index:shelfBooks){
            for(BookInfo data:historyBooks){
                if (index.getBookId().equals(data.getBookId())){
                    data.setToRead(true);
                }
            }
        }
        if(historyBooks != null && historyBooks.size() != 0){
            hideEmptyView();
        }else {
            showEmptyView();
        }
    }

    /**
     * Null-checked because it can run before onCreateView has found the view, for example from a
     * load callback.
     */
    private void showEmptyView(){
        if(emptyView!=null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView(){
        if(emptyView!=null){
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initViews(View view){
        refreshLayout = view.findViewById(R.id.pfl_root);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // Starts a refresh right away, so opening the dialog loads the history without a pull.
        refreshLayout.autoRefresh();


        recyclerView = view.findViewById(R.id.history_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);


        emptyView = (RelativeLayout)view.findViewById(R.id.shelf_history_empty);

        // Requires the host activity to be an MvpAppCompatActivity, or the cast throws. The
        // adapter's onEmpty, for example after its list runs out, shows the empty view.
        adapter = new HistoryListAdapter((MvpAppCompatActivity) getActivity(), historyBooks, new HistoryDialogFragment.EmptyStateListener() {
            @Override
            public void onEmpty() {
                showEmptyView();

            }
        });
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.fy_history_empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the listener for tab 1 (the bookstore) and then dismisses. Both happen only
                // when a listener is set.
                if(listener!=null){
                    listener.onTabChange(1);
                    dismiss();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window settings below shape the dialog as a right-hand side panel.
        getDialog().setCanceledOnTouchOutside(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fy_shelf_history_layout, container, false);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity= Gravity.RIGHT;
        // Width is 82.4% of the screen, cast down to an int. For example, a 1080 px wide screen
        // gives 889.92, which becomes 889 px.
        params.width = (int)(DensityUtils.getScreenWidth(getActivity())*0.824);
        params.height= ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        initViews(view);

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        }

        // Fetched early so syncSelection can mark shelf books. If it has not answered when history
        // arrives, no book is marked.
        ShelfManager.getInstance().loadHistory(new ShelfManager.Callback() {
            @Override
            public void onResult(Object obj) {
                if(obj!=null){
                    shelfBooks = (List<BookInfo>) obj;
                }
            }
        });

    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {

        // HistoryLoader needs the host cast to AppCompatActivity.
        new HistoryLoader((AppCompatActivity) getActivity(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                frame.refreshComplete();
                if (result != null){
                    HistoryInfo result_tmp =(HistoryInfo) result;
                    // A null result or an empty book list leaves the current history and the empty
                    // view as they were. A non-empty list clears the old list, points the field at
                    // the new one, marks shelf books, then hands it to the adapter.
                    if(result_tmp.getBookList()!= null && result_tmp.getBookList().size() >0){
                        historyBooks.clear();
                        historyBooks = result_tmp.getBookList();
                        syncSelection();
                        adapter.setList(historyBooks);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onMessage(String errorInfo) {
                frame.refreshComplete();
                // Even on failure, syncSelection runs so the empty view matches the list still
                // shown. The error text is then shown as a toast.
                syncSelection();
                ToastUtils.show(errorInfo,false);
            }
        });

       // Runs frame.refreshComplete() after 3000 ms whether or not the history request has answered, so it may
       // run a second time.
       frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 3000);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
    }

    /**
     * Either argument may be null. Every use of each one checks for null first.
     */
    public void setCallBack(FYBookCallBack callBack,ShelfActionListener listener){
        this.callBack = callBack;
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the dialog's end to the caller with null, 0 and null as its arguments.
        if(callBack!=null)
            callBack.onCallBack(null,0,null);
    }

    public interface EmptyListener{
        void onEmpty();
    }

}
