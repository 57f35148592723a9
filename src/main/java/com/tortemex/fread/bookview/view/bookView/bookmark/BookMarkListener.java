package com.tortemex.fread.bookview.view.bookView.bookmark;

/**
 * Results of the pull-down bookmark view.
 */
public interface BookMarkListener {
    void onAddBookMark();

    void onRemoveBookMark();

    void onCheckedChanged(boolean isChecked);
}
