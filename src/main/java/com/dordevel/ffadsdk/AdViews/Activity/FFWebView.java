/*
 * WebView subclass that lets page script call into a Java object. addBridge and loadWithBridge
 * both enable JavaScript and register a JsBridge around the given target under one fixed name;
 * loadWithBridge then loads the given URL. Script calls invokeMethod with a method name and a
 * string array, and the bridge forwards it by reflection.
 */
package com.dordevel.ffadsdk.AdViews.Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FFWebView extends WebView {
	/**
	 * Pages reach the bridge through this global name, e.g. FFjsInterface.invokeMethod(...).
	 */
	private static final String JS_INTERFACE_NAME = "FFjsInterface";

	public FFWebView(Context context) {
		super(context);
	}

	public void addBridge(Object target){
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		addJavascriptInterface(new JsBridge(target), JS_INTERFACE_NAME);
	}

	public FFWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * The interface is registered before loadUrl so the page being loaded can already see it.
	 */
	public void loadWithBridge(Object target,String result) {
		WebSettings webSettings =getSettings();
		webSettings.setJavaScriptEnabled(true);
		addJavascriptInterface(new JsBridge(target), JS_INTERFACE_NAME);
		loadUrl(result);
	}



	public class JsBridge{
		private Object target;
		private Method method;
		public JsBridge(Object target){
			this.target = target;
		}

		// Calls the target's declared method of that name taking a String[], if it is marked @JavascriptInterface
		@JavascriptInterface
		public void invokeMethod(String methodName,String[] args){
			Class<?>[]  paraTypes={String[].class};
			try {
				// getDeclaredMethod searches only the target's own class, not inherited methods,
				// and needs exactly one String[] parameter; lookup, access and invocation failures
				// are printed and otherwise dropped.
				Method called = target.getClass().getDeclaredMethod(methodName,paraTypes);
				// Wrapping args in an Object[] passes the whole array as the single argument
				// instead of spreading its strings as varargs.
				if (called.isAnnotationPresent(JavascriptInterface.class)) called.invoke(target, new Object[]{args});
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}


	private void handleEvent(String method, String param) {

	}

	public void onUrlChanged(String url) {}
}
