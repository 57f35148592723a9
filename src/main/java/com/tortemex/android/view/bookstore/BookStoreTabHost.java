/*
 * Runs each tab as a fragment in one container. setup(context, manager, id) must come before any
 * addTab, because addTab looks up fragments through the manager. setup makes this class the
 * TabHost's real listener and keeps the caller's listener apart. onTabChanged swaps the fragments
 * first and then forwards the tab id.
 */
package com.tortemex.android.view.bookstore;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookstore's tab host: each tab is a (platform) fragment shown in the given container. Switching tabs
 * detaches the old tab's fragment and attaches (or first adds) the new one, tagged with the tab's tag.
 * The listener given to setOnTabChangedListener is called after the switch.
 */
public class BookStoreTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private static final class TabEntry {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabEntry(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * Entries in the order they were added; lastTab points at the one now attached.
	 */
	private final List<TabEntry> tabs = new ArrayList<TabEntry>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabHost.OnTabChangeListener outerListener;
	private TabEntry lastTab;

	public BookStoreTabHost(Context context) {
		super(context);
	}

	public BookStoreTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		// The call goes to super, because the override below only stores the outer listener.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		outerListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				// Each tab gets an empty placeholder view, because its real content is the
				// fragment.
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		TabEntry entry = new TabEntry(tabSpec.getTag(), clss, args);
		// A fragment the manager still holds under this tag, for example after recreation, is
		// reused and not added twice.
		entry.fragment = fragmentManager.findFragmentByTag(entry.tag);
		tabs.add(entry);
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabEntry newTab = null;
		// If two tabs share a tag, the later entry wins.
		for (TabEntry t : tabs) {
			if (t.tag.equals(tabId)) {
				newTab = t;
			}
		}
		// Choosing the tab that is already shown skips the transaction, but the outer listener is
		// still called.
		if (newTab != null && newTab != lastTab && fragmentManager != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (lastTab != null && lastTab.fragment != null) {
				ft.detach(lastTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
				ft.add(containerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			lastTab = newTab;
			ft.commitAllowingStateLoss();
			// Running the pending transaction at once lets the outer listener see the new fragment
			// attached.
			fragmentManager.executePendingTransactions();
		}
		if (outerListener != null) {
			outerListener.onTabChanged(tabId);
		}
	}
}
