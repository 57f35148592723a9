/*
 * Fragment base that creates its presenter in onCreate, after super.onCreate, and attaches itself
 * to it. It detaches the presenter in onDestroy. The subclass must implement V, or the cast fails.
 */
package com.tortemex.audiobooklib.base;

import android.os.Bundle;

import com.melrevia.common.view.base.BaseFragment;

public abstract class BaseMvpActivity<V extends BaseView, T extends BasePresenter<V>> extends BaseFragment {
	protected abstract T createPresenter();
   protected T presenter;
	
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // This is an unchecked cast to V. A subclass that does not implement V passes the cast
        // here and fails later, when the presenter calls a view method.
        presenter.attachView((V) this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	presenter.detachView();
    }

}
