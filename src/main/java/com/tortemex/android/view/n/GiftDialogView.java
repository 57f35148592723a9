/*
 * Empty MvpView subtype with no members beyond what MvpView declares.
 */
package com.tortemex.android.view.n;

import com.tortemex.mvp.MvpView;

public interface GiftDialogView extends MvpView {
}
