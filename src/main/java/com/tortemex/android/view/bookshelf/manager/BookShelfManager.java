/*
 * Holds the book shelf's data and edit-mode state, and answers the shelf grid's clicks. The shelf
 * list is loaded from HistoryTable and written back through it. A separate list tracks the
 * selected books, which BookShelfDialogManager reads to label its bottom menu and act on it. A
 * long click selects the book, enters edit state and shows the bottom menu; in edit state a click
 * toggles the selection, otherwise it opens the book. Leaving edit state closes the menu, hides
 * the top bar, drops the selection and saves the shelf list.
 */
package com.tortemex.android.view.bookshelf.manager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.util.ToolsLogic;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.bookshelf.BookShelfView;

import java.util.ArrayList;
import java.util.List;

public class BookShelfManager implements OnItemClickListener,
        OnItemLongClickListener {

    private BookShelfView bookShelfView = null;

    /**
     * Created with this manager as its back-reference, so the dialogs delete through it.
     */
    private BookShelfDialogManager shelfDialogManager = null;

    /**
     * Holds the shelf order. Click positions index straight into this list, so the adapter must
     * show books in the same order.
     */
    private List<BookInfo> bookInfos;

    private boolean isEditState = false;

    private HistoryTable historyTable = null;

    /**
     * Null until the first selection and set back to null when cleared, so readers must handle
     * both null and empty.
     */
    private List<BookInfo> selectedBookInfos = null;

    public BookShelfManager(BookShelfView bookShelfView) {
        this.bookShelfView = bookShelfView;

        // 初始化对话框管理器
        shelfDialogManager = new BookShelfDialogManager(this);

        historyTable = new HistoryTable();
        this.bookInfos = historyTable.findAll();
    }

    public void refreshData() {
        // The list is reloaded from the table only when it currently holds books; a null or empty
        // list is left unchanged.
        if (bookInfos != null && bookInfos.size() > 0) {
            bookInfos.clear();
            historyTable = new HistoryTable();
            this.bookInfos = historyTable.findAll();
        }
    }

    public List<BookInfo> getBookInfoList() {
        return bookInfos;
    }

    /**
     * 书架是否有书存在
     */
    public boolean isBookShelfHaveBook() {
        if (bookInfos != null && bookInfos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否包含
     */
    public boolean isContainsInBookShelf(BookInfo bookInfo) {
        // Matching goes through List.contains, so it depends on BookInfo's equals.
        if (bookInfos != null && bookInfo != null && bookInfos.contains(bookInfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新数据
     */
    public void updateBookInfo(BookInfo bookInfo) {
        // bookInfo must be non-null. Only the first book with the same id is updated in place.
        // Nothing is saved here; the change reaches the table at the next save in addBookInfo or
        // exitEditState.
        String bookid = bookInfo.getBookId();
        for (int i = 0; i < bookInfos.size(); i++) {
            BookInfo info = bookInfos.get(i);
            if (info.getBookId().equals(bookid)) {
                info.update(bookInfo);
                break;
            }
        }
    }

    /**
     * 添加书籍
     */
    public void addBookInfo(final BookInfo bookInfo) {
        if (bookInfo != null) {
            // Removing first turns a repeat add into a move to the front: [A, B, C] with B added
            // becomes [B, A, C], without a duplicate.
            if (bookInfos.contains(bookInfo)) {
                bookInfos.remove(bookInfo);
            }
            bookInfos.add(0, bookInfo);
            bookShelfView.refreshShelfData();
            // The whole list is saved after each add.
            historyTable.save(bookInfos, true);
        }
    }

    /**
     * 移除整个Selected书籍
     */
    public void deleteSelectedBooks() {
        // exitEditState runs after the delete, so it clears the selection, closes the bottom menu
        // and saves the shortened list.
        deleteBookInfos(selectedBookInfos);
        exitEditState();
    }

    /**
     * 移除书籍列表
     */
    public void deleteBookInfos(List<BookInfo> bookInfos) {
        // The parameter shadows the field: this.bookInfos is the shelf, and bookInfos holds the
        // books to remove from both memory and the table. A null or empty argument does nothing.
        if (bookInfos != null && bookInfos.size() > 0) {
            this.bookInfos.removeAll(bookInfos);
            historyTable.deleteList(bookInfos);
        }
    }

    public boolean isEditState() {
        return isEditState;
    }

    /**
     * 全选
     */
    public void seletAll() {
        if (selectedBookInfos == null) {
            selectedBookInfos = new ArrayList<BookInfo>();
        }
        if (selectedBookInfos.size() > 0) {
            selectedBookInfos.clear();
        }
        // The selection list is reused, with its contents replaced by every shelf book.
        selectedBookInfos.addAll(bookInfos);
        bookShelfView.refreshShelfData();
    }

    /**
     * 设置编辑状态
     */
    public void setEditState(boolean isEditState) {
        this.isEditState = isEditState;
        // Turning edit state off goes through exitEditState, which also resets the flag and clears
        // the selection. Turning it on only shows the top bar and keeps any existing selection.
        if (!isEditState) {
            exitEditState();
        } else {
            // 显示顶部编辑条
            bookShelfView.showTopEditView();
        }

        bookShelfView.refreshShelfData();
    }

    public BookShelfDialogManager getShelfDialogManager() {
        return shelfDialogManager;
    }

    /**
     * 退出编辑状态
     */
    public void exitEditState() {
        isEditState = false;
        shelfDialogManager.closeEditbuttonWindowManager();
        // 隐藏顶部编辑条
        bookShelfView.hideTopEditView();
        // Passing true sets the selection to null, so getSelectedBookInfos returns null
        // afterwards.
        clearSelectedPositions(true);
        historyTable.save(bookInfos, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        BookInfo bookInfo = bookInfos.get(position);

        // In edit state a click toggles the selection and refreshes the bottom menu's counts.
        if (isEditState) {
            addSelectBookInfo(bookInfo, true);
            shelfDialogManager.updatebottomMenuBtn(MainActivity.tdMainInstance);
        } else {
            openBook(bookInfo);
        }
    }

    /**
     * 添加选中的 若存在则取消选中Item
     */
    public void addSelectBookInfo(BookInfo bookinfo, boolean isRefreshView) {
        if (selectedBookInfos == null) {
            selectedBookInfos = new ArrayList<BookInfo>();
        }

        if (selectedBookInfos.contains(bookinfo)) {
            selectedBookInfos.remove(bookinfo);
        } else {
            selectedBookInfos.add(bookinfo);
        }
        // Counts are compared, not identities: with 3 books, selecting the third gives 3 == 3 and
        // the "取消" label; deselecting one brings back "全选".
        if (selectedBookInfos.size() == bookInfos.size()) {
            bookShelfView.updateSelectAllState("取消");
        } else {
            bookShelfView.updateSelectAllState("全选");
        }
        if (isRefreshView) {
            bookShelfView.refreshShelfData();
        }
    }

    /**
     * 清空应用中的所有selected
     */
    public void clearSelectedPositions(boolean isRefreshView) {
        if (selectedBookInfos != null) {
            selectedBookInfos.clear();
            // Set to null rather than left empty, so the next selection starts a new list.
            selectedBookInfos = null;
        }
        if (isRefreshView) {
            bookShelfView.refreshShelfData();
        }
    }

    public void clearDefaultFolderIdSelected(boolean isRefreshView) {
        // Unlike clearSelectedPositions, this keeps an empty list instead of null.
        if (selectedBookInfos != null) {
            selectedBookInfos.clear();
        }
        if (isRefreshView) {
            bookShelfView.refreshShelfData();
        }
    }

    /**
     * 获取选中的书籍信息
     */
    public List<BookInfo> getSelectedBookInfos() {
        return selectedBookInfos;
    }

    /**
     * 打开书籍
     */
    public void openBook(BookInfo bookInfo) {
        if (bookInfo != null) {
            // Opens the book if it is not a serial download, or if its serial download has
            // finished; getChapterInfo must return non-null.
            if (!bookInfo.getSerialDownloadFlag() || (bookInfo.getSerialDownloadFlag() && bookInfo.getDownloadFinishFlag())) {
                ToolsLogic.openBookActivity(MainActivity.tdMainInstance,
                        bookInfo.getBookId(),
                        bookInfo.getChapterInfo().getChapterNum(),
                        bookInfo.getChapterInfo().getChapterId(),
                        bookInfo.getChapterInfo().getChapterOffset(),
                        bookInfo.getChapterTotalSize());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        BookInfo bookInfo = bookInfos.get(position);
        // The book is selected before the edit-state refresh so it is drawn as selected, and the
        // menu is shown afterwards so it reads that selection.
        addSelectBookInfo(bookInfo, false);
        setEditState(true);
        shelfDialogManager.showEditButtonWindowManager(MainActivity.tdMainInstance);
        // Returning true consumes the long press, so the item click is not also delivered.
        return true;
    }
}
