/*
 * Backs a single-choice dialog list with one row per string in nameList, drawing each name beside
 * an image that uses the highlighted drawable only on the row whose index equals the position
 * passed to the constructor. Row views are recycled, and each row's child views are cached in a
 * ViewHolder kept in the view's tag.
 */
package com.tortemex.android.view.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.android.R;

public class DialogListViewSingleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] nameList;
	/**
	 * Index of the preselected row. No setter exists, so moving the highlight needs a new adapter.
	 */
	private int position = 0;
	
	public DialogListViewSingleAdapter(Context context,String[] nameList,int position) {
		mInflater = LayoutInflater.from(context);
		this.nameList=nameList;
		this.position=position;
	}

	@Override
	public int getCount() {
		return Math.min(nameList.length, nameList.length);
	}

	@Override
	public Object getItem(int position) {
		return nameList[position %nameList.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dialog_listview_single_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.dialog_listview_single_adapter_tv_setting);
			holder.imageView = (ImageView) convertView.findViewById(R.id.dialog_listview_single_adapter_iv_setting);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(nameList[position]);
		// The parameter shadows the field, so this.position is the preselected index and position
		// is the row being drawn.
		if (this.position==position) {
			holder.imageView.setImageResource(R.drawable.singlebutton_h_w);
		}else {
			holder.imageView.setImageResource(R.drawable.singlebutton);
		}
		convertView.setTag(holder);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView imageView;
	}
}
