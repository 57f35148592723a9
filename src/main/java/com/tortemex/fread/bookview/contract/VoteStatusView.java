/*
 * Empty marker interface; implementers receive only what BaseView itself declares.
 */
package com.tortemex.fread.bookview.contract;

import com.tortemex.mvp.BaseView;

public interface VoteStatusView extends BaseView {
}
