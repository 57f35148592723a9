package com.tortemex.fread.commonlib.model;

/**
 * EventBus event: a vote or reward went through; true when a comment was posted with it.
 */
public class VoteSuccessEvent {

    private final boolean postComment;

    public VoteSuccessEvent(boolean postComment) {
        this.postComment = postComment;
    }

    public boolean isPostComment() {
        return postComment;
    }
}
