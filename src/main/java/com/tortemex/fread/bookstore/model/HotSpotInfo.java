package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the hot-spot feed (/api/bookstore/hotSpot): a book excerpt with its images, link and comment count.
 */
public class HotSpotInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String bookID;
    private String bookName;
    private String author;
    private String content;
    private List<String> imgs;
    private int itemType;
    private String url;
    private int commentNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * The feed's row layout: 1 one big picture, 2 a small picture beside the text, 3 a row of
     * pictures. Three or more pictures use the row; otherwise the item's own type picks big (1)
     * or small (any other).
     */
    public int getLayoutType() {
        if (imgs != null && imgs.size() >= 3) {
            return 3;
        }
        return itemType == 1 ? 1 : 2;
    }
}
