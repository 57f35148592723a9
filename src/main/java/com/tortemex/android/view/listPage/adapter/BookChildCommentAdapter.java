/*
 * Turns a list of child (reply) comments into list rows, each showing the reply text, a shortened
 * author name and the time. getView inflates a row only when no recycled row is offered, caches
 * the row's three TextViews in a ViewHolder kept as the view's tag, and then rebinds all three for
 * the given position. Colours come from the BookTheme.listCommentColor row picked by themeNum,
 * which is fixed at construction.
 */
package com.tortemex.android.view.listPage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.model.BookCommentChildInfo;

import java.util.List;

public class BookChildCommentAdapter extends BaseAdapter{
	private List<BookCommentChildInfo> mList;
	private LayoutInflater mInflater ;
	private Context context ;
	/**
	 * Row index into BookTheme.listCommentColor and must lie within that table, or getView throws
	 * an ArrayIndexOutOfBoundsException.
	 */
	private int themeNum = 0;
	
	public BookChildCommentAdapter(List<BookCommentChildInfo> list,int themeNum) {
		mInflater = LayoutInflater.from(IfengApplication.globalContext);
		context = IfengApplication.globalContext;
		mList = list;
		this.themeNum = themeNum;
	}
	/**
	 * Swaps in the new list and notifies observers so visible rows rebind; getCount treats a null
	 * list as zero rows.
	 */
	public void setList(List<BookCommentChildInfo> list){
		mList.clear();
		 
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.book_child_comment_adapter, null);
			holder.tv_childcomment_content = (TextView) convertView.findViewById(R.id.book_child_comment_adapter_tv_content);
			holder.tv_childcomment_username = (TextView) convertView.findViewById(R.id.book_child_comment_adapter_tv_username);
			holder.tv_childcomment_time = (TextView) convertView.findViewById(R.id.book_child_comment_adapter_tv_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String tempContent = mList.get(position).getChildCommentText();
		// A null reply text falls back to the noContent string resource.
		if (tempContent==null) {
			tempContent = context.getString(R.string.noContent);
		}
		holder.tv_childcomment_content.setText(tempContent);
		// Column 1 of the theme row colours the reply body, while column 0 colours the name and
		// time below.
		holder.tv_childcomment_content.setTextColor(BookTheme.listCommentColor[themeNum][1]);
		tempContent = mList.get(position).getChildCommentName();
		// Names longer than 12 characters keep only their first 12, with no ellipsis, so a
		// 15-character name loses its last 3.
		if (tempContent.length()>12) {
			tempContent = tempContent.substring(0, 12);
		}
		holder.tv_childcomment_username.setText(tempContent);
		holder.tv_childcomment_username.setTextColor(BookTheme.listCommentColor[themeNum][0]);
		holder.tv_childcomment_time.setText(mList.get(position).getChildCommentTime());
		holder.tv_childcomment_time.setTextColor(BookTheme.listCommentColor[themeNum][0]);
		
		return convertView;
	}

	private class ViewHolder { 
		TextView tv_childcomment_content;
		TextView tv_childcomment_username;
		TextView tv_childcomment_time;
	}

}
