package com.tortemex.fread.base.mvp.presenter;

import com.tortemex.fread.base.mvp.view.AdView2;

/**
 * The same presenter as {@link com.tortemex.fread.common.mvp.presenter.AdPresenter}, under the
 * package the audio screens import.
 */
public class AdPresenter extends com.tortemex.fread.common.mvp.presenter.AdPresenter {

    public AdPresenter(AdView2 view) {
        super(view);
    }
}
