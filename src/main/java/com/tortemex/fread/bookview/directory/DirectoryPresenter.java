/*
 * Loads a book's chapter directory for a CatalogView, either straight from the server or from the
 * loader's cache, falling back to the server when the cache gives nothing usable. loadDirectory
 * picks the path. Both paths report through the same view field, which setView can replace at any
 * time. Each callback checks that field for null first, so results that arrive after the view is
 * cleared are dropped. Success and failure both use the key ACTION_GET_DIR_INFO, and failures
 * carry code 0.
 */
package com.tortemex.fread.bookview.directory;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.view.catalog.CatalogView;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.mvp.BasePresenter;

public class DirectoryPresenter extends BasePresenter<CatalogView> {

    /**
     * Read when a loader callback fires, not when the request starts, so the view set at that
     * moment gets the result.
     */
    private CatalogView view;

    public DirectoryPresenter(CatalogView directoryView) {
        view = directoryView;
    }

    private void loadDirectoryRemote(final AppCompatActivity activity, final String bookId) {
        DirectoryLoader.getInstance().requestDirectory(activity, bookId, true,
                new DirectoryLoader.DirectoryCallback() {

        @Override
        public void onDirectoryLoaded(BookDirectoryList bookDirectoryList) {
            if (view != null) {
                view.showData("ACTION_GET_DIR_INFO", bookDirectoryList);
            }
        }

        @Override
        public void onError(String message) {
            if (view != null) {
                view.showError("ACTION_GET_DIR_INFO", 0, message);
            }
        }
    });
    }

    public void setView(CatalogView view) {
        this.view = view;
    }

    private void loadDirectoryLocal(final AppCompatActivity activity, final String bookId) {
        DirectoryLoader.getInstance().loadDirectoryFromCache(bookId, true,
                new DirectoryLoader.DirectoryCallback() {

        @Override
        public void onDirectoryLoaded(BookDirectoryList bookDirectoryList) {
            if (view != null) {
                // A null result, a null list or an empty list all count as a cache miss; for
                // example, an empty cached directory starts a network request instead of showing
                // nothing.
                if (bookDirectoryList == null || bookDirectoryList.getList() == null || bookDirectoryList.getList().isEmpty()) {
                    loadDirectoryRemote(activity, bookId);
                } else {
                    view.showData("ACTION_GET_DIR_INFO", bookDirectoryList);
                }
            }
        }

        @Override
        public void onError(String message) {
            if (view != null) {
                // A cache error is not shown; it only starts the network request, and that
                // request's own error is what the view would see.
                loadDirectoryRemote(activity, bookId);
            }
        }
    });
    }

    public void loadDirectory(AppCompatActivity activity, String bookId, boolean fromNetwork) {
        if(fromNetwork){
            loadDirectoryRemote(activity,bookId);
        }else{
            loadDirectoryLocal(activity,bookId);
        }
    }
}
