/*
 * Binds a book's chapter list to rows, marking VIP chapters not yet paid for, chapters already
 * cached locally, and the chapter passed in as current. Every getView call checks the cache
 * through ToolsDataBase with the stored book id and the row's chapter number, so each bind makes
 * one cache lookup. Colours come from BookTheme.listDirectColor at row themeNum, and the divider
 * image comes from BookTheme.listDividerImage.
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
import com.tortemex.android.common.util.ToolsDataBase;
import com.tortemex.android.model.BookDirectoryInfo;

import java.util.List;

public class BookDirectoryAdapter extends BaseAdapter{
	private List<BookDirectoryInfo> mList;
	private String bookId = "";
	/**
	 * Compared with each row's chapter number to pick the highlight colour.
	 */
	private int chapterNum;
	private Context context ;
	private LayoutInflater mInflater ;
	private int themeNum;
	
	public BookDirectoryAdapter(List<BookDirectoryInfo> list,String bookId,String chapterName,int chapterNum,int themeNum) {
		context = IfengApplication.globalContext;
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.bookId = bookId;
		this.chapterNum = chapterNum;
		this.themeNum = themeNum;
	}
	public void setList(List<BookDirectoryInfo> list){
		mList.clear();
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mList==null) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bookdirectory_adapter, null);
			holder.downText = (TextView) convertView.findViewById(R.id.bookdirectory_adapter_tv_down);
			holder.textviewContent = (TextView) convertView.findViewById(R.id.bookdirectory_adapter_tv_content);
			holder.vipTv = (TextView) convertView.findViewById(R.id.bookdirectory_adapter_iv_vip);
			holder.divingLine = convertView.findViewById(R.id.bookdirectory_adapter_diving_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both markers are hidden first because rows are recycled, and only the checks below turn
		// one of them back on.
		holder.downText.setVisibility(View.INVISIBLE);
		holder.vipTv.setVisibility(View.INVISIBLE);
		BookDirectoryInfo temp = mList.get(position);
		// The VIP marker shows only for a chapter flagged VIP whose pay flag is false.
		if (temp.getIsVipChapter() && !temp.getIsPay()) {
			holder.vipTv.setVisibility(View.VISIBLE);
		}
		boolean isCache = ToolsDataBase.checkTextIsCache(bookId, mList.get(position).getChapterNum());
		// A cached chapter shows the download text in colour column 2 and hides the VIP marker
		// again, so a cached, unpaid VIP chapter shows only the download text.
		if (isCache) {
			holder.downText.setTextColor(BookTheme.listDirectColor[themeNum][2]);
			holder.downText.setVisibility(View.VISIBLE);
			holder.vipTv.setVisibility(View.INVISIBLE);
		}
		holder.divingLine.setBackgroundResource(BookTheme.listDividerImage[themeNum]);
		// The current chapter gets colour column 1 and every other row gets column 0; both
		// branches set the same chapter name.
		if (mList.get(position).getChapterNum() == chapterNum){
			holder.textviewContent.setTextColor(BookTheme.listDirectColor[themeNum][1]);
			holder.textviewContent.setText(mList.get(position).getChapterName());
		}else {
			holder.textviewContent.setTextColor(BookTheme.listDirectColor[themeNum][0]);
			holder.textviewContent.setText(mList.get(position).getChapterName());
		}
		return convertView;
	}

	private class ViewHolder { 
		TextView textviewContent ;
		TextView downText ;
		TextView vipTv ;
		View divingLine ;
	}
}
