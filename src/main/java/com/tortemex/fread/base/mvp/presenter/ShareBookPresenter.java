package com.tortemex.fread.base.mvp.presenter;

import com.tortemex.fread.base.mvp.view.ShareView;

/**
 * The same presenter as {@link com.tortemex.fread.common.mvp.presenter.ShareBookPresenter}, under
 * the package the audio screens import.
 */
public class ShareBookPresenter extends com.tortemex.fread.common.mvp.presenter.ShareBookPresenter {

    public ShareBookPresenter(ShareView view) {
        super(view);
    }
}
