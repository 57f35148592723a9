/*
 * Empty MvpView subtype; it declares nothing beyond its parent.
 */
package com.tortemex.android.view.n;

import com.tortemex.mvp.MvpView;

public interface ScrollView2 extends MvpView {
}
