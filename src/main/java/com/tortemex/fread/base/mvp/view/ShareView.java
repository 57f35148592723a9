package com.tortemex.fread.base.mvp.view;

/**
 * The same view as {@link com.tortemex.fread.common.mvp.view.ShareView}, under the package the audio
 * screens import.
 */
public interface ShareView extends com.tortemex.fread.common.mvp.view.ShareView {
}
