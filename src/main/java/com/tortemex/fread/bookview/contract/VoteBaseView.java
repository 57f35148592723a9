/*
 * Marker interface extending BaseView with no methods of its own.
 */
package com.tortemex.fread.bookview.contract;

import com.tortemex.mvp.BaseView;

public interface VoteBaseView extends BaseView {
}
