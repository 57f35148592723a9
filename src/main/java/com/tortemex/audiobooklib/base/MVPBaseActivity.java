/*
 * Activity base that creates and attaches its presenter before calling super.onCreate. The
 * presenter therefore already exists during the parent's onCreate. It detaches the presenter after
 * super.onDestroy.
 */
package com.tortemex.audiobooklib.base;

import android.os.Bundle;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenter<V>> extends FYBaseFragmentActivity {
	protected abstract T createPresenter();
    protected T presenter;
	
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	presenter.detachView();
    }

}
