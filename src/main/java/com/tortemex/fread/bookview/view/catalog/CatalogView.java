package com.tortemex.fread.bookview.view.catalog;

import com.tortemex.mvp.MvpView;

/**
 * View of DirectoryPresenter: gets "ACTION_GET_DIR_INFO" with the BookDirectoryList, or its
 * error.
 */
public interface CatalogView extends MvpView {
}
