/*
 * Builds the book shelf's edit-mode controls for a BookShelfManager: a confirmation dialog for
 * deleting the selected books, and a bottom menu with delete and details buttons that is added
 * directly to the WindowManager as an overlay. The manager passed in supplies the current
 * selection and also carries out the delete. The overlay must be shown with
 * showEditButtonWindowManager before updatebottomMenuBtn can refresh its buttons.
 * closeEditbuttonWindowManager removes the overlay, and the next show builds it again.
 */
package com.tortemex.android.view.bookshelf.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.tortemex.android.R;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.dialog.CustomTextViewDialog;

import java.util.List;

public class BookShelfDialogManager {

	/**
	 * Back-reference to the owning manager; every button handler reads its selection from here.
	 */
	private BookShelfManager shelfManager = null;
	/**
	 * The inflated bottom menu. It is cleared on close, but the two button fields keep pointing at
	 * the last inflated buttons.
	 */
	private View view = null;
	/**
	 * Non-null only while the overlay is attached, so it also serves as the "already shown" flag.
	 */
	private WindowManager mWm = null;
	private Button deleteBtn;
	private Button detialsBtn;

	public BookShelfDialogManager(BookShelfManager shelfManager) {
		this.shelfManager = shelfManager;
	}

	public void showDeleteBookDialog(Activity activity, int deleteBookNum) {
		final CustomTextViewDialog dialog = new CustomTextViewDialog(activity);
		String deleteBookNumStr = String.valueOf(deleteBookNum);

		SpannableStringBuilder ssb = new SpannableStringBuilder(
				("确认删除选中的" + deleteBookNum + "本书？").trim());
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff4c4c"));
		// The coloured span starts at index 7, the length of the fixed prefix before the count,
		// and covers the count's digits; for 12 books it spans indices 7 to 9.
		ssb.setSpan(fcs, 7, 7 + deleteBookNumStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		dialog.setTipTitle(R.string.connect_message);
		dialog.setTipContent(ssb.toString());
		// Confirming closes the dialog first and then deletes, which also leaves edit state and
		// closes the bottom menu.
		dialog.setRightButton(R.string.certain, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				shelfManager.deleteSelectedBooks();
				Tools.showToast(R.string.book_favorites_delete_success, true);
			}
		});
		dialog.setLeftButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// The back key cancels the dialog and returns true to consume the event; other keys return
		// false and get normal handling.
		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				boolean b = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
					b = true;
				}
				return b;
			}
		});
	}

	public void showEditButtonWindowManager(final Context context) {
		// The guard keeps repeated long clicks from adding the overlay twice; only
		// closeEditbuttonWindowManager resets mWm to null.
		if (mWm == null) {
			mWm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.bookshelf_bottom_menu, null, false);
			deleteBtn = ((Button) this.view
					.findViewById(R.id.bookshelf_delete_floder));
			detialsBtn = ((Button) this.view
					.findViewById(R.id.bookshelf_details_floder));
			deleteBtn.setText("删除(0)");

			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
			mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mParams.gravity = Gravity.BOTTOM;
			mParams.x = -600;
			mParams.y = -600;
			// The overlay is not focusable, so key events such as back keep going to the activity
			// underneath.
			mParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			mWm.addView(this.view, mParams);
			// Syncs the labels with any selection made before the menu existed, such as the book
			// picked by the long click.
			updatebottomMenuBtn(context);

			deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null selection does nothing, an empty one shows a toast, and one or more
					// books open the confirmation dialog with that count.
					if (shelfManager.getSelectedBookInfos() != null) {
						if (shelfManager.getSelectedBookInfos().size() >= 1) {
							int num = shelfManager.getSelectedBookInfos().size();
							showDeleteBookDialog(MainActivity.tdMainInstance, num);
						} else {
							Tools.showToast(R.string.plase_select_delete_book, false);
						}
					}
				}
			});

			detialsBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<BookInfo> infoLists = shelfManager.getSelectedBookInfos();
					// Details acts only when exactly one book is selected, matching the enabled
					// state set in updatebottomMenuBtn.
					if (infoLists != null && infoLists.size() == 1) {
						MainActivity.tdMainInstance.openSecondBrower(infoLists.get(0).getBookCoverPageUrl());
					}
				}
			});
		}
	}

	/**
	 * The delete label always shows the selection count, e.g. 3 books give 删除(3). Details is
	 * enabled with light-gray text only for exactly one book; none, more than one, or a null list
	 * disable it with the hint colour. Exceptions, such as the NullPointerException from buttons
	 * not yet inflated, are caught and printed.
	 */
	public void updatebottomMenuBtn(final Context context) {
		try {
			List<BookInfo> seletedLists = shelfManager.getSelectedBookInfos();
			if (seletedLists != null) {
				if (seletedLists.size() == 1) {
					deleteBtn.setText("删除(" + seletedLists.size() + ")");
					detialsBtn.setEnabled(true);
					detialsBtn.setTextColor(context.getResources().getColor(R.color.dialog_Font_Color_Light_Gray));
				} else if (seletedLists.size() > 1) {
					deleteBtn.setText("删除(" + seletedLists.size() + ")");
					detialsBtn.setEnabled(false);
					detialsBtn.setTextColor(context.getResources().getColor(R.color.editer_color_hint));
				} else {
					deleteBtn.setText("删除(0)");
					detialsBtn.setEnabled(false);
					detialsBtn.setTextColor(context.getResources().getColor(R.color.editer_color_hint));
				}
			} else {
				deleteBtn.setText("删除(0)");
				detialsBtn.setEnabled(false);
				detialsBtn.setTextColor(context.getResources().getColor(R.color.editer_color_hint));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulling mWm lets the next show inflate and add a fresh menu; calling this when nothing is
	 * shown does nothing.
	 */
	public void closeEditbuttonWindowManager() {
		if (mWm != null) {
			mWm.removeView(this.view);
			mWm = null;
			view = null;
		}
	}
}
