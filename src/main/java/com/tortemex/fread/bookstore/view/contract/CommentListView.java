package com.tortemex.fread.bookstore.view.contract;

import com.tortemex.mvp.BaseView;

/**
 * View of the CommentPresenter: gets "ACTION_GET_COMMENT_LIST" with the list of CommetIBean
 * (onLoadSuccess), its failure (onLoadFailure) or its cancelling (onLoadCancel).
 */
public interface CommentListView extends BaseView {
}
