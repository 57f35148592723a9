/*
 * Re-themes an activity at runtime. A Builder collects ThemeItem objects bound to views found in
 * the activity. applyTheme sets the new theme on the activity and then has each item read its
 * attribute and update its view. Views are looked up when items are added, so the activity's
 * layout must already be set by then.
 */
package com.tortemex.fread.bookview.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortemex.fread.bookview.theme.item.BackgroundColorTheme;
import com.tortemex.fread.bookview.theme.item.BackgroundDrawableTheme;
import com.tortemex.fread.bookview.theme.item.TextColorTheme;
import com.tortemex.fread.bookview.theme.item.ThemeItem;

import java.util.HashSet;
import java.util.Set;

public final class ThemeSwitcher {

	public static class Builder {

		Activity activity;

		/**
		 * A HashSet, so items are applied in no fixed order, and adding the same item object twice
		 * keeps only one.
		 */
		Set<ThemeItem> themeItems = new HashSet<ThemeItem>();

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder(Fragment fragment) {
			// The fragment must already be attached to an activity so that getActivity is non-null
			// when views are looked up.
			this.activity = fragment.getActivity();
		}

		private View findView(int id) {
			return activity.findViewById(id);
		}

		public ThemeSwitcher build() {
			return new ThemeSwitcher(this);
		}

		public Builder addBackgroundColor(int viewId, int attrId) {
			themeItems.add(new BackgroundColorTheme(findView(viewId), attrId));
			return this;
		}

		public Builder addTextColor(int viewId, int attrId) {

			// An id that belongs to a view other than a TextView throws ClassCastException here.
			// An id with no matching view gives a null view, which the item then skips.
			TextView textView = (TextView) findView(viewId);
			themeItems.add(new TextColorTheme(textView, attrId));
			return this;
		}

		public Builder addThemeItem(ThemeItem themeItem) {
			themeItems.add(themeItem);
			return this;
		}

		public Builder addBackgroundDrawable(int viewId, int attrId) {
			themeItems
					.add(new BackgroundDrawableTheme(findView(viewId), attrId));
			return this;
		}

		private void applyThemeToItems(int themeResId) {
			Resources.Theme newTheme = activity.getTheme();
			for (ThemeItem item : themeItems) {
				item.applyTheme(newTheme, themeResId);
			}
		}

		protected void applyTheme(int themeResId) {
			// setTheme comes first so that the attributes each item resolves come from the new
			// theme.
			activity.setTheme(themeResId);
			applyThemeToItems(themeResId);
		}
	}

	ThemeSwitcher.Builder builder;

	private ThemeSwitcher(ThemeSwitcher.Builder builder) {
		// Keeps the builder itself, so items added to the builder after build() are also applied.
		this.builder = builder;
	}

	public void applyTheme(int themeResId) {
		builder.applyTheme(themeResId);
	}
}
