package com.tortemex.fread.bookstore.view.contract;

/**
 * The book detail page: gets the detail, comment, vote, share and user-info results by action
 * name, and the vote dialog's choice.
 */
public interface BookDetailView extends CommentListView {

    /** A tab of the vote dialog (0 recommend, 1 monthly) was chosen. */
    default void onVoteSelected(int tag) {
    }

    /** A vote went through; the bean holds the remaining tickets. */
    default void onVoteResult(com.tortemex.fread.bookview.model.VoteBean voteBean) {
    }
}
