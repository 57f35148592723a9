/*
 * Base presenter that holds the view given by attachView and reads it through getView and
 * isViewAttached. Subclasses share the request codes 256 to 261 and the flags initialized, mode
 * (starting at 1) and enabled (starting at true).
 */
package com.tortemex.audiobooklib.base;

public abstract class BasePresenter<T extends BaseView> {
	protected static final int REQUEST_ONE = 256;
	protected static final int REQUEST_TWO = 257;
	protected static final int REQUEST_THREE = 258;
	protected static final int REQUEST_FOUR = 259;
	protected static final int REQUEST_FIVE = 260;
	protected static final int REQUEST_SIX = 261;

	public static final int REQUEST_DEFAULT = 10;
	protected T view;
	protected boolean initialized = false;
	protected int mode = 1;
	protected boolean enabled = true;
	
	public void attachView(T baseView) {  
        view = baseView;  
    }

	protected T getView() {
		return this.view;
    }
	
	public boolean isViewAttached() {  
        return view != null;  
    }
	
    public void detachView() {
    	
    }
    
    public void handleArgs(Object... params) {
    	if (null != params && params.length <= 0) {
    		return;
    	}
    	
    }

}
