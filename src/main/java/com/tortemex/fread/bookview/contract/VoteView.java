/*
 * Extends BaseView with showVote, a default no-op that implementers may override.
 */
package com.tortemex.fread.bookview.contract;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.mvp.BaseView;

public interface VoteView extends BaseView {
    default void showVote(VoteBean voteBean) {
    }
}
