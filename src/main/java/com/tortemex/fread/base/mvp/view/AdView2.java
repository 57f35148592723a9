package com.tortemex.fread.base.mvp.view;

/**
 * The same view as {@link com.tortemex.fread.common.mvp.view.AdView2}, under the package the audio
 * screens import.
 */
public interface AdView2 extends com.tortemex.fread.common.mvp.view.AdView2 {
}
