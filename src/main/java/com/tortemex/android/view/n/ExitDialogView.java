/*
 * Empty MvpView subtype; it declares no methods of its own.
 */
package com.tortemex.android.view.n;

import com.tortemex.mvp.MvpView;

public interface ExitDialogView extends MvpView {
}
