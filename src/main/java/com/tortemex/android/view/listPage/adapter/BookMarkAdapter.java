/*
 * Lists bookmarks as rows of chapter name, first line of the marked text and a creation time shown
 * relative to now. In delete mode each row shows a delete icon whose click passes the row's
 * position to the DeleteInterface given at construction, and what is removed is left to that
 * owner. setList replaces both the list and the delete mode, then calls notifyDataSetInvalidated
 * so all rows are rebuilt.
 */
package com.tortemex.android.view.listPage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.BookMarkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookMarkAdapter extends BaseAdapter{
	/**
	 * Callback that hands a row position back to the owner when that row's delete icon is tapped.
	 */
	public interface DeleteInterface{
		 void delete(int position) ;
	}
	private List<BookMarkInfo> mList;
	private LayoutInflater mInflater ;
	private boolean deleteFlag = false ;//是否删除
	private DeleteInterface listener ;
	private int themeNum = 0;
	
	public BookMarkAdapter(List<BookMarkInfo> list,boolean flag,DeleteInterface listener,int themeNum) {
		mInflater = LayoutInflater.from(IfengApplication.globalContext);
		mList = list;
		this.deleteFlag = flag;
		this.listener = listener;
		this.themeNum = themeNum;
	}
	
	/**
	 * Unlike the constructor, this also takes a new delete mode; the old list is replaced by
	 * reference and not cleared.
	 */
	public void setList(List<BookMarkInfo> list,boolean flag){
		this.mList = list;
		this.deleteFlag = flag;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// Has no null check, so mList must be non-null whenever the list asks for a count.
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
		if (convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bookmark_adapter, null);
			holder.chapterName = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_chapter);
			holder.firstLineText = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_content);
			holder.createTime = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_time);
			holder.delete = (ImageView) convertView.findViewById(R.id.bookmark_adapter_delete);
			holder.divingLine = convertView.findViewById(R.id.bookmark_adapter_diving_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set again on every bind so a recycled row follows the current mode; the
		// listener captures this bind's final position.
		if (deleteFlag) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.delete(position);
				}
			});
		}else {
			holder.delete.setVisibility(View.GONE);
		}
		// The chapter name is shown only when getBookPath() returns null, and is hidden otherwise.
		if (mList.get(position).getBookPath() == null) {
			String tempChapterName = mList.get(position).getChapterName().trim();
			// Trimmed chapter names longer than 18 characters keep their first 18, with no
			// ellipsis.
			if (tempChapterName.length()>18) {
				tempChapterName = tempChapterName.substring(0,18);
			}
			holder.chapterName.setVisibility(View.VISIBLE);
			holder.chapterName.setText(tempChapterName);
			holder.chapterName.setTextColor(BookTheme.listMarkColor[themeNum][0]);
		}else {
			holder.chapterName.setVisibility(View.GONE);
		}
		holder.divingLine.setBackgroundResource(BookTheme.listDividerImage[themeNum]);
		String tempText = mList.get(position).getFirstLine().trim();
		// The trimmed first line is cut to 18 characters plus "...", so a 25-character line is
		// shown as 21 characters.
		if (tempText.length()>18) {
			tempText = tempText.substring(0,18)+"...";
		}
		holder.firstLineText.setText(tempText);
		holder.firstLineText.setTextColor(BookTheme.listMarkColor[themeNum][1]);
		
		tempText = mList.get(position).getTime();
		// A non-empty time is parsed as yyyy-MM-dd HH:mm:ss and turned into display text by
		// Tools.showRuleTime against the current time. If parsing fails, the raw string stays in
		// tempText and is shown as is, and a null or empty time skips parsing.
		if (tempText!=null && tempText.length()!=0) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long historyTime = format.parse(tempText).getTime();
				long currentTime = Tools.getCurrentTimeMillis();
				tempText = Tools.showRuleTime(historyTime, currentTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		holder.createTime.setText(tempText);
		holder.createTime.setTextColor(BookTheme.listMarkColor[themeNum][0]);
		
		return convertView;
	}

	private class ViewHolder { 
		TextView chapterName;
		TextView firstLineText;
		TextView createTime ;
		ImageView delete ;
		View divingLine ;
	}

}
