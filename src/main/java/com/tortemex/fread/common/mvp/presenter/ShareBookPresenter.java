package com.tortemex.fread.common.mvp.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.common.mvp.view.ShareView;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.operation.ShareInfoTask;

/**
 * Fetches the share card of a book or album (/api/user/getShareInfo) and hands it to the view as
 * "ACTION_SHARE" with a ShareEntity. type tells what is shared (0 book, 2 audio album) and goes
 * to the server as shareType; it answers the same card form for both.
 */
public class ShareBookPresenter extends PresenterSupport<ShareView> {

    public static final String ACTION_SHARE = "ACTION_SHARE";

    private final ShareView owner;

    public ShareBookPresenter(ShareView view) {
        super(view);
        this.owner = view;
    }

    public void share(int type, String id) {
        AppCompatActivity activity = activityOf(owner);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ShareInfoTask(activity, id == null ? "" : id, type, reportTo(ACTION_SHARE));
    }

    public void requestShare(int type, String id) {
        share(type, id);
    }

    @Override
    Object wrap(String action, Object result) {
        if (result instanceof NewShareInfo) {
            ShareEntity entity = new ShareEntity();
            entity.setAdInfo((NewShareInfo) result);
            return entity;
        }
        return result;
    }
}
