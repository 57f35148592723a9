/*
 * Empty MvpView subtype; implementers need only satisfy MvpView itself.
 */
package com.tortemex.android.view.n;

import com.tortemex.mvp.MvpView;

public interface GiftView extends MvpView {
}
