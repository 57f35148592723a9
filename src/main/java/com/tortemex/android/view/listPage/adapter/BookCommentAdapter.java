/*
 * Binds top-level book comments to list rows and wires two actions per row: opening that comment's
 * replies and writing a reply. The constructor reads the book id and theme index from a Bundle, so
 * both stay fixed for the adapter's lifetime. getView reuses rows through a ViewHolder and, on
 * every bind, sets text, colours, icon visibility and both click listeners again, so no state from
 * another comment carries over to a recycled row. The reply dialog's callback reaches back to the
 * owning MyListView through resetBookComment.
 */
package com.tortemex.android.view.listPage.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.tortemex.android.common.util.ToolsLogic;
import com.tortemex.android.model.BookCommentChildList;
import com.tortemex.android.model.BookCommentInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.view.listPage.ChildCommentListView;
import com.tortemex.android.view.listPage.MyListView;

import java.util.List;

public class BookCommentAdapter extends BaseAdapter{
	private List<BookCommentInfo> mList;
	private LayoutInflater mInflater ;
	private Activity activity ;
	private Context context ;
	private MyListView myListView ;//评论列表布局
	private int themeNum = 0;
	/**
	 * Holds "" only until receiveMessage runs in the constructor; afterwards it is whatever the
	 * Bundle held under "bookId", which is null if that key is absent.
	 */
	private String bookId = "";
	
	public BookCommentAdapter(List<BookCommentInfo> list, Activity activity,Bundle bundle, MyListView myListView) {
		mInflater = LayoutInflater.from(IfengApplication.globalContext);
		context = IfengApplication.globalContext;
		mList = list;
		this.myListView = myListView ;
		this.activity = activity ;
		receiveMessage(bundle);
	}
	
	/**
	 * The bundle must be non-null; a missing "themeNum" key yields 0, the first theme row.
	 */
	private void receiveMessage(Bundle bundle){
		bookId = bundle.getString("bookId");
		themeNum = bundle.getInt("themeNum");
	}
	public void setList(List<BookCommentInfo> list){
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
		if (convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.book_comment_adapter, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.bookcomment_adapter_tv_content);
			holder.tv_username = (TextView) convertView.findViewById(R.id.bookcomment_adapter_tv_username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.bookcomment_adapter_tv_time);
			holder.tv_commenttotal = (TextView) convertView.findViewById(R.id.bookcomment_adapter_tv_total);
			holder.tv_replaycomment = (TextView) convertView.findViewById(R.id.bookcomment_adapter_tv_reply);
			holder.iv_topicon = (ImageView) convertView.findViewById(R.id.bookcomment_adapter_top_iv);
			holder.iv_rewardicon = (ImageView) convertView.findViewById(R.id.bookcomment_adapter_reward_iv);
			holder.view_line = convertView.findViewById(R.id.book_child_comment_line);
			holder.divingLine = convertView.findViewById(R.id.bookcomment_adapter_diving_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Author names over 12 characters are cut to their first 12, with no ellipsis.
		String tempContent = mList.get(position).getName();
		if (tempContent.length()>12) {
			tempContent = tempContent.substring(0, 12);
		}
		holder.tv_username.setText(tempContent);
		holder.tv_username.setTextColor(BookTheme.listCommentColor[themeNum][0]);
		holder.tv_time.setText(mList.get(position).getTime());
		holder.tv_time.setTextColor(BookTheme.listCommentColor[themeNum][0]);
		// The divider image is indexed by the same themeNum as the colours, so it must also be in
		// range for BookTheme.listDividerImage.
		holder.divingLine.setBackgroundResource(BookTheme.listDividerImage[themeNum]);
		// The count is joined to a fixed label by string concatenation, so a total of 3 shows as
		// "3" directly followed by the label.
		tempContent = mList.get(position).getChildCommentTotal()+"回复";
		holder.tv_commenttotal.setText(tempContent);
		holder.tv_commenttotal.setTextColor(BookTheme.listCommentColor[themeNum][0]);
		// A new listener is set on every bind and captures the final position, so a recycled row
		// always acts on the comment it currently shows.
		holder.tv_commenttotal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click proceeds only when Tools.isFastDoubleClick(500) returns false.
				if (!Tools.isFastDoubleClick(500)) {
					Bundle bundle = new Bundle();
					// The child list starts empty, and the ChildCommentListView is built only for
					// the effects of its constructor, with no reference kept; the bundle forwards
					// the book id, comment id and theme so the replies use the same theme row.
					BookCommentChildList list = new BookCommentChildList();
					bundle.putString("userName", mList.get(position).getName());
					bundle.putString("comment", mList.get(position).getContent());
					bundle.putString("bookId",bookId);
					bundle.putString("commentId", mList.get(position).getCommentId());
					bundle.putInt("themeNum",themeNum);
					new ChildCommentListView(activity,bundle,list);
				}
			}
		});
		holder.tv_replaycomment.setTextColor(BookTheme.listCommentColor[themeNum][0]);
		// The separator line takes the same theme colour as the name, time and reply labels.
		holder.view_line.setBackgroundColor(BookTheme.listCommentColor[themeNum][0]);
		holder.tv_replaycomment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Tools.isFastDoubleClick(500)) {
					// Gives the dialog this book's id and the tapped comment's id; whenever the
					// dialog invokes the callback, the owning list's resetBookComment runs and
					// null is returned.
					ToolsLogic.showDialogReplayComment(activity,bookId, mList.get(position).getCommentId(),
							new CallBackInterface() {

								@Override
								public Object callBack(Object ob) {
									myListView.resetBookComment();
									return null;
								}
							});
				}
				
			}
		});
		tempContent = mList.get(position).getContent();
		// The null check happens before any padding, so a missing comment is still padded like
		// real text.
		if (tempContent==null) {
			tempContent = context.getString(R.string.noContent);
		}
		holder.tv_content.setTextColor(BookTheme.listCommentColor[themeNum][1]);
		// Each of the four branches sets both icon visibilities and the text together, and the
		// leading padding is zero, five or ten spaces for zero, one or two visible icons.
		if (!mList.get(position).isShowTopIcon()) {//没有置顶的显示
			if (!mList.get(position).isShowRewardIcon()) {//没有打赏的显示
				holder.iv_rewardicon.setVisibility(View.GONE);
				holder.iv_topicon.setVisibility(View.GONE);
				holder.tv_content.setText(tempContent);
			}else {
				holder.iv_topicon.setVisibility(View.GONE);
				holder.iv_rewardicon.setVisibility(View.VISIBLE);
				holder.tv_content.setText("     "+tempContent);
			}
		}else {//置顶显示
			if (!mList.get(position).isShowRewardIcon()) {//没有打赏的显示
				holder.iv_rewardicon.setVisibility(View.GONE);
				holder.iv_topicon.setVisibility(View.VISIBLE);
				holder.tv_content.setText("     "+tempContent);
			}else {
				holder.iv_topicon.setVisibility(View.VISIBLE);
				holder.iv_rewardicon.setVisibility(View.VISIBLE);
				holder.tv_content.setText("          "+tempContent);
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the nine child views found once per inflated row.
	 */
	private class ViewHolder { 
		TextView tv_content;
		TextView tv_username;
		TextView tv_time;
		TextView tv_commenttotal ;
		TextView tv_replaycomment ;
		ImageView iv_topicon ;
		ImageView iv_rewardicon ;
		View view_line ;
		View divingLine ;
	}
}
