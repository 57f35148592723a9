package com.fy.reader.bookshelf.view.fragments;

import android.view.View;

import com.fy.reader.bookshelf.R;
import com.tortemex.fread.bookshelf.history.BookshelfFragment;

/**
 * The program's shelf tab as host of a HistoryFragment: besides its own handling, select-all
 * starts the history grid's edit mode and submit ends it, through the listener HistoryFragment
 * registers.
 */
public class HistoryHostFragment extends BookshelfFragment {

    private HistoryFragment.EditModeListener selectListener;

    public void setSelectListener(HistoryFragment.EditModeListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (selectListener == null) {
            return;
        }
        if (v.getId() == R.id.shelf_selectall) {
            selectListener.onEditStart();
        } else if (v.getId() == R.id.shelf_submit) {
            selectListener.onEditEnd();
        }
    }
}
