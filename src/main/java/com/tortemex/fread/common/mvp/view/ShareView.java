package com.tortemex.fread.common.mvp.view;

import com.tortemex.mvp.BaseView;

/**
 * View of the ShareBookPresenter: gets "ACTION_SHARE" with a ShareEntity.
 */
public interface ShareView extends BaseView {
}
