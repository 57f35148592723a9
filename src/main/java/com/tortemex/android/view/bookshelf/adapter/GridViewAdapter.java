/*
 * Supplies one grid cell per book. Each cell shows the cover, a shortened title, a selection
 * checkbox in edit mode, an update badge, and, for unfinished serial downloads, a progress overlay
 * with a pause/resume control. setUpAdapter must be called before the grid draws, because getView
 * reads the list, manager and image loader it stores. Cells are recycled through a ViewHolder kept
 * in each view's tag. updateView first hides every indicator, then sets them again from the bound
 * book, so recycled cells never keep stale state. Download state comes from the
 * WholeBookDownloadManager singleton, and update badges come from the application-wide
 * update-warning observable.
 */
package com.tortemex.android.view.bookshelf.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.manager.WholeBookDownloadManager;
import com.tortemex.android.common.util.ImageLoader;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.view.bookshelf.manager.BookShelfManager;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 书架适配器
 * 
 */
public class GridViewAdapter extends BaseAdapter {

	private BookShelfManager bookShelfManager = null; // 业务管理类
	private List<BookInfo> bookInfoLists = null; // 数据源
	private Activity activity = null; // 父Activity
	private ImageLoader imageLoader = null; // 加载图片
	/**
	 * The holder of the cell most recently bound by getView. It is reassigned on every call.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Passed to the download manager when a paused download is resumed from a cell.
	 */
	private CallBackInterface downLoadUpdate = null; // 回调

	/**
	 * 初始化Adapter
	 * 
	 * @param activity
	 * @param bookInfoLists
	 */
	public void setUpAdapter(Activity activity, List<BookInfo> bookInfoLists,
			BookShelfManager bookShelfManager, ImageLoader imageLoader) {
		this.activity = activity;
		this.bookInfoLists = bookInfoLists;
		this.bookShelfManager = bookShelfManager;
		this.imageLoader = imageLoader;
	}

	/**
	 * 初始化回调
	 * 
	 * @param downLoadUpdate
	 */
	public void setUpdate(CallBackInterface downLoadUpdate) {
		this.downLoadUpdate = downLoadUpdate;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Returns zero before setUpAdapter supplies a list, so an unbound adapter shows an empty
		// grid.
		if (bookInfoLists != null) {
			count = bookInfoLists.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return bookInfoLists != null ? bookInfoLists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A new cell is inflated and tagged with a fresh holder. A recycled cell reuses the
			// holder from its tag, so the findViewById lookups run once per cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.book_shelf_gridview_adapter, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.updateView(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView bookCoverIv; // 图书封面
		private ImageView updateIv; // 更新标志
		private TextView bookNameTv; // 图书名称
		private CheckBox checkBox; // 编辑按钮

		private RelativeLayout downLoadContainer; // 下载状态container
		private ImageView downLoadImg; // 下载状态
		private TextView percentTv; // 下载进度条
		private View shadowView; // 下载进度遮罩
		/**
		 * The observer currently registered for this cell. It is kept so it can be removed when
		 * the cell is bound to another book.
		 */
		private Observer updateObserver; // 更新监听

		public ViewHolder(View convertView) {
			initView(convertView);
		}

		/**
		 * 初始化view
		 * 
		 * @param convertView
		 */
		private void initView(View convertView) {
			bookCoverIv = (ImageView) convertView
					.findViewById(R.id.bookshelf_item_view_book_cover_iv);
			updateIv = (ImageView) convertView
					.findViewById(R.id.bookshelf_item_view_update_iv);
			bookNameTv = (TextView) convertView
					.findViewById(R.id.bookshelf_item_view_book_name_tv);
			checkBox = (CheckBox) convertView
					.findViewById(R.id.bookshelf_item_view_cb);
			downLoadContainer = (RelativeLayout) convertView
					.findViewById(R.id.bookshelf_item_view_download_container);
			downLoadImg = (ImageView) convertView
					.findViewById(R.id.bookshelf_item_view_iv_download);
			percentTv = (TextView) convertView
					.findViewById(R.id.bookshelf_item_view_download_percent_tv);
			shadowView = convertView
					.findViewById(R.id.bookshelf_item_view_iv_shadow);
		}

		/**
		 * 刷新view
		 * 
		 * @param position
		 */
		public void updateView(int position) {
			// Every indicator is hidden first because a recycled cell may still show the previous
			// book's state.
			updateIv.setVisibility(View.INVISIBLE);
			downLoadContainer.setVisibility(View.INVISIBLE);
			checkBox.setVisibility(View.INVISIBLE);
			final BookInfo bookInfo = bookInfoLists.get(position);
			if (bookShelfManager.isEditState()) {
				// The checkbox starts unchecked and is checked only if the manager's selection
				// list contains this book. contains relies on BookInfo equality.
				checkBox.setChecked(false);
				checkBox.setVisibility(View.VISIBLE);
				List<BookInfo> selectedBookInfos = bookShelfManager
						.getSelectedBookInfos();
				if (selectedBookInfos != null && selectedBookInfos.size() > 0) {
					checkBox.setChecked(selectedBookInfos.contains(bookInfo));
				}
			}

			String tempName = bookInfo.getBookName();//书名长度大于6的需要截取
			// For example, an 8-character title becomes its first 6 characters plus "...", while a
			// title of 6 characters or fewer is shown whole.
			String bookName = tempName.length() > 6 ? tempName.substring(0, 6) + "..." : tempName;
			
			bookNameTv.setText(bookName);
			String coverUrl = bookInfo.getBookCoverPicUrl();
			if (coverUrl != null && !"".equals(coverUrl)) {
				// An http URL is used as it is. Any other value is treated as relative and
				// prefixed with Tools.readAddress(). The view's tag is set to the same full URL
				// that is passed to the loader.
				if (coverUrl.startsWith("http://")) {
					bookCoverIv.setTag(coverUrl);
					imageLoader.displayImage(coverUrl, activity, bookCoverIv);
				} else {
					bookCoverIv.setTag(Tools.readAddress() + coverUrl);
					imageLoader.displayImage(Tools.readAddress() + coverUrl,
							activity, bookCoverIv);
				}
			} else {
				// With no cover, the tag and image are cleared so the previous book's cover does
				// not stay in a recycled cell.
				bookCoverIv.setTag(null);
				bookCoverIv.setImageDrawable(null);
			}
			updateDownloadView(bookInfo);
			checkUpdate(bookInfo, updateIv);
		}

		/**
		 * 更新状态
		 * 
		 * @param bookInfo
		 * @param updateIv
		 */
		private void checkUpdate(final BookInfo bookInfo, final ImageView updateIv) {
			// 更新
				if (updateObserver != null) {
					// The observer from the previous binding is removed first, so each cell has at
					// most one observer and an old one cannot show a badge for the new book.
					IfengApplication.getUpdateWarnInfo().deleteObserver(updateObserver);
					updateObserver = null;
				}
				// The tag marks which book this badge belongs to. The observer compares incoming
				// notifications against it.
				updateIv.setTag(String.valueOf(bookInfo.getBookId()));
				Map<String,Boolean> update = IfengApplication.getUpdateWarnInfo().isUpdateList; // 更新列表
				if(update != null){
					// If the book is in the map with true, the badge is shown. If it is there with
					// false, the badge stays hidden. If it is absent, an observer waits for a
					// notification carrying this book's id. If the map is null, nothing is done.
					if(update.containsKey(bookInfo.getBookId())){
						if(update.get(bookInfo.getBookId())&&updateIv!=null){
							updateIv.setVisibility(View.VISIBLE);
						}
					}else{
						updateObserver = new Observer() {
							@Override
							public void update(Observable observable, Object data) {
								// Notifications for other books are ignored. The badge change is
								// posted with runOnUiThread because notifications can come from a
								// non-UI thread.
								if (data.toString().equals(updateIv.getTag())) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(updateIv!=null){
												updateIv.setVisibility(View.VISIBLE);
											}
										}
									});
									// The observer removes itself after the first matching
									// notification, so it fires only once.
									observable.deleteObserver(this);
								}
							}
						};
						IfengApplication.getUpdateWarnInfo().addObserver(updateObserver);
					}
				}			
		}

		/**
		 * 更新下载状态
		 * 
		 * @param bookInfo
		 */
		private void updateDownloadView(final BookInfo bookInfo) {
			boolean isSerialDownload = bookInfo.getSerialDownloadFlag();
			boolean isDownloadFinish = bookInfo.getDownloadFinishFlag();
			// The overlay is shown only for serial-download books that are not finished. All other
			// books hide the container.
			if (isSerialDownload && !isDownloadFinish) {
				downLoadContainer.setVisibility(View.VISIBLE);
				int state = WholeBookDownloadManager.getInstance().getState(
						bookInfo.getBookId());
				int percent = WholeBookDownloadManager.getInstance()
						.getProgress(bookInfo.getBookId());
				// -1 from the manager means there is no live progress, so the percentage stored on
				// the book is used. A live value is written back to the book so the stored
				// percentage stays current.
				if (-1 == percent) {
					percent = bookInfo.getBookDownloadPercent();
				} else {
					bookInfo.setBookDownloadPercent(percent);
				}

				// The old listener is cleared first. States 3, 4 and any unknown state leave the
				// button with no listener.
				downLoadImg.setOnClickListener(null);
				switch (state) {
				// State 0 (downloading) shows the pause icon, and a click stops the download. All
				// three click handlers do nothing while the shelf is in edit state.
				case 0:
					// 连续下载状态—下载中，点击暂停
					downLoadImg.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
					percentTv.setText(Integer.toString(percent) + "%");
					downLoadImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (!bookShelfManager.isEditState()) {
									WholeBookDownloadManager.getInstance().stop(bookInfo.getBookId());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
					
				// State 1 (paused): a click restarts the download through addDownload, resuming
				// from the book's stored percentage and reporting through downLoadUpdate.
				case 1:
					// 连续下载状态—已暂停，点击继续下载
					downLoadImg.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_prging);
					percentTv.setText(Integer.toString(percent) + "%");
					downLoadImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (!bookShelfManager.isEditState()) {
									WholeBookDownloadManager.getInstance().addDownload(bookInfo.getBookName(),
											bookInfo.getBookDownloadUrl(), bookInfo.getBookId(),
											Long.valueOf(bookInfo.getBookDownloadSize()),
											bookInfo.getBookDownloadPercent(), downLoadUpdate);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;

				// State 2 (waiting) shows the wait text instead of a percentage, and a click stops
				// the queued download.
				case 2:
					// 连续下载状态—等待
					downLoadImg.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
					percentTv.setText(R.string.serial_book_wait);
					downLoadImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (!bookShelfManager.isEditState()) {
									WholeBookDownloadManager.getInstance().stop(bookInfo.getBookId());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;

				// State 3 hides the whole overlay.
				case 3:
					// 连续下载状态—解析完成
					downLoadContainer.setVisibility(View.INVISIBLE);

					break;

				// State 4 changes only the text to the parsing message.
				case 4:
					// 连续下载状态—解析中
					percentTv.setText(R.string.serial_book_parse);
					break;

				default:
					break;
				}
				
				// The shadow shrinks as progress grows, using integer math. For example, if 124 dp
				// is 248 px and percent is 30, the height is (70*248)/100 = 173 px. A percent
				// above 100 keeps the full height.
				int hei = Tools.dipToPixel(124);
				if(percent <= 100){
					hei = ((100-percent)*hei)/100;
				}
				
				// The layout params are changed and then set again so the shadow is laid out with
				// its new height.
				ViewGroup.LayoutParams lp = shadowView.getLayoutParams();
				lp.height = hei;
				shadowView.setLayoutParams(lp);
			} else {
				downLoadContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
}
