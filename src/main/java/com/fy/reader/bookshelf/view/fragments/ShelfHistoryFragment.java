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

import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.ui.ToastUtils;
import com.fy.common.external.FYBookCallBack;
import com.fy.reader.bookshelf.R;
import com.fy.reader.bookshelf.helper.BookshelfDimens;
import com.fy.reader.bookshelf.helper.ShelfDataManager;
import com.fy.reader.bookshelf.helper.ShelfSelectListener;
import com.fy.reader.bookshelf.model.HistoryResult;
import com.fy.reader.bookshelf.request.HistoryRequest;
import com.fy.reader.bookshelf.view.adapter.HistoryListAdapter;
import com.fy.reader.bookview.bean.BookRecord;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog pinned to the right edge, 82.4% of the screen width and full height. It lists history
 * books and flags those already on the shelf.
 */
public class ShelfHistoryFragment extends DialogFragment implements PtrHandler{
    private RecyclerView recyclerView;
    private HistoryListAdapter adapter;
    private List<BookRecord> shelfBooks;
    private PtrClassicFrameLayout refreshLayout;
    private RelativeLayout emptyView;
    private FYBookCallBack callBack;
    private ShelfSelectListener listener;


    List<BookRecord> historyBooks = new ArrayList<>();

    public static ShelfHistoryFragment newInstance(FYBookCallBack callBack,ShelfSelectListener listener){

        ShelfHistoryFragment f = new ShelfHistoryFragment();
        f.setCallBack(callBack,listener);
        return f;
    }
    /**
     * Flags every history entry whose book id matches a shelf book. Flags are only ever set, never
     * cleared. The cost is shelf size times history size, and each shelf book needs a non-null id.
     */
    private void syncSelection(){
        if(shelfBooks!=null && historyBooks!=null)
            for(BookRecord index:shelfBooks){
            for(BookRecord data:historyBooks){
                if (index.getBookId().equals(data.getBookId())){
                    data.setInShelf(true);
                }
            }
        }
        if(historyBooks != null && historyBooks.size() != 0){
            hideEmptyView();
        }else {
            showEmptyView();
        }
    }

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
        refreshLayout.e();


        recyclerView = view.findViewById(R.id.history_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(k());
        recyclerView.setLayoutManager(linearLayoutManager);


        emptyView = (RelativeLayout)view.findViewById(R.id.shelf_history_empty);

        // The adapter calls onEmpty to show the empty view once it has no items left.
        adapter = new HistoryListAdapter(k(), historyBooks, new EmptyListener() {
            @Override
            public void onEmpty() {
                showEmptyView();

            }
        });
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.fy_history_empty_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 1 to the listener and then calls a(). Both happen only when a listener is
                // set.
                if(listener!=null){
                    listener.onSelect(1);
                    a();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b().setCanceledOnTouchOutside(true);
        // The translucent status and navigation flags and the no-title request are applied only on
        // API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            b().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            b().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            b().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fy_shelf_history_layout, container, false);

        Window window = b().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity= Gravity.RIGHT;
        // Truncated to an int. For example, a 1080 px wide screen gives 1080 * 0.824 = 889.92, so
        // the width is 889 px.
        params.width = (int)(BookshelfDimens.getScreenWidth(k())*0.824);
        params.height= ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        initViews(view);

        return view;
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 20) {
            a(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        } else {
            a(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        }

        // The shelf list loads asynchronously. Until it arrives, shelfBooks stays null and
        // syncSelection flags nothing.
        ShelfDataManager.getInstance().loadBooks(new ShelfDataManager.LoadCallback() {
            @Override
            public void onLoaded(Object obj) {
                if(obj!=null){
                    shelfBooks = (List<BookRecord>) obj;
                }
            }
        });

    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {

        new HistoryRequest(k(), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                frame.d();
                if (result != null){
                    HistoryResult result_tmp =(HistoryResult) result;
                    // A null or empty book list leaves the current list, its flags and the empty
                    // view unchanged.
                    if(result_tmp.getBooks()!= null && result_tmp.getBooks().size() >0){
                        historyBooks.clear();
                        // historyBooks now points at the result's list. The adapter gets that list
                        // through setBooks.
                        historyBooks = result_tmp.getBooks();
                        syncSelection();
                        adapter.setBooks(historyBooks);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                frame.d();
                // Even on failure, syncSelection re-flags the current list and sets the empty view
                // from it.
                syncSelection();
                ToastUtils.show(errorInfo,false);
            }
        });

       // Runs frame.d() after 3000 ms whether or not the history request has answered, so it may
       // run a second time.
       frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.d();
            }
        }, 3000);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
    }

    public void setCallBack(FYBookCallBack callBack,ShelfSelectListener listener){
        this.callBack = callBack;
        this.listener = listener;
    }


    @Override
    public Dialog c(Bundle savedInstanceState) {

        return super.c(savedInstanceState);
    }

    /**
     * When a callback is set, calls it with null, 0 and null.
     */
    @Override
    public void v() {
        super.v();
        if(callBack!=null)
            callBack.onCallBack(null,0,null);
    }

    public interface EmptyListener{
        void onEmpty();
    }

}
