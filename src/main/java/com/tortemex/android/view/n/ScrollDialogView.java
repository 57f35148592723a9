/*
 * Empty MvpView subtype that adds no methods or constants.
 */
package com.tortemex.android.view.n;

import com.tortemex.mvp.MvpView;

public interface ScrollDialogView extends MvpView {
}
