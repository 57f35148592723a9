/*
 * Marker view contract for chapter buying that adds nothing to BaseView.
 */
package com.tortemex.fread.buy.contract;

import com.tortemex.mvp.BaseView;

public interface ChapterBuyContract extends BaseView {
}
