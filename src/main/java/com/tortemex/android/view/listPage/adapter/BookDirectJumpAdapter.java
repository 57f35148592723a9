/*
 * Builds one TextView row per label in the list and highlights the row whose position equals
 * currentGroup. Rows are recycled when the list passes back a TextView; otherwise a new one is
 * made with a fixed height, padding and text size. Each bind sets both the text and the colour,
 * picking the colour from the theme table by theme number and by whether the row is highlighted.
 */
package com.tortemex.android.view.listPage.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.common.util.Tools;

import java.util.List;

/**
 * Rows of the chapter-jump dialog: one per group of 100 chapters. The group holding the chapter being
 * read is drawn in the theme's current-chapter colour (column 1), the others in column 0.
 */
public class BookDirectJumpAdapter extends BaseAdapter {
	/**
	 * May be null, in which case the list shows no rows.
	 */
	private final List<String> mList;
	/**
	 * Row position to highlight, compared directly against each position.
	 */
	private final int currentGroup;
	/**
	 * First index into BookTheme.listDirectColor.
	 */
	private final int themeNum;

	public BookDirectJumpAdapter(List<String> list, int currentGroup, int themeNum) {
		this.mList = list;
		this.currentGroup = currentGroup;
		this.themeNum = themeNum;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// Only TextViews are reused; new rows are 44 dp tall with 16 dp side padding and 16 sp
		// text.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(parent.getContext());
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dipToPixel(44)));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(Tools.dipToPixel(16), 0, Tools.dipToPixel(16), 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		tv.setText(mList.get(position));
		// Set on every bind because a recycled row may still carry another row's highlight: with
		// currentGroup 2, row 2 takes column 1 and row 3 column 0.
		tv.setTextColor(BookTheme.listDirectColor[themeNum][position == currentGroup ? 1 : 0]);
		return tv;
	}
}
