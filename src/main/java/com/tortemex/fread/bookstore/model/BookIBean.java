/*
 * Serializable model of one book's detail data, with nested holders for its category, latest
 * chapter, vote counts and short author info. Counts and the book type are stored as long or int,
 * but their getters return String.valueOf of them, so callers get text such as "0" for an unset
 * count and never null. Strings, lists and nested objects start null instead. Several nested
 * holders have only getters, so their fields can only be filled without going through a setter or
 * stay at their defaults.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * The book of /api/books/ (bookInfo): cover data, counts, price, limited-free dates, the latest
 * chapter, the first comments, recommendations, vote counts, author and copyright. Counts are kept
 * as numbers and handed out as the texts the screens parse.
 */
public class BookIBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bookId;
    private String bookName;
    private String author;
    private String imageUrl;
    private String desc;
    private CategoryBean category;
    /**
     * Stored as longs so large totals do not overflow an int; the getters turn them into decimal
     * text.
     */
    private long chapterTotal;
    private long fontTotal;
    private String status;
    /**
     * An int flag kept beside the String status; nothing here keeps the two in step.
     */
    private int isSerial;
    private LastestChapterBean lastestChapter;
    /**
     * Both price fields stay as the server's text, so no rounding or number parsing happens here.
     */
    private String perWordPrice;
    private String priceDesc;
    private long scrollsCount;
    private long totalCommentCount;
    /**
     * Both lists are kept as given and are null until set.
     */
    private List<CommetIBean> commetList;
    private List<BookStoreCellBean> recommList;
    private VoteInfoBean voteInfo;
    private SimpleAuthorInfoBean simpleAuthorInfo;
    private String copyright;
    private int bookType;
    /**
     * freeDate and currentTime are text, not numbers, so comparing them means parsing both first.
     */
    private String freeDate;
    private String currentTime;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public String getChapterTotal() {
        // Gives e.g. "152" for 152 chapters, and "0" when never set.
        return String.valueOf(chapterTotal);
    }

    public void setChapterTotal(long chapterTotal) {
        this.chapterTotal = chapterTotal;
    }

    public String getFontTotal() {
        return String.valueOf(fontTotal);
    }

    public void setFontTotal(long fontTotal) {
        this.fontTotal = fontTotal;
    }

    /** "true" while serializing, "false" when finished. */
    public String getStatus() {
        // Returned as stored, so it is null when never set.
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsSerial() {
        return isSerial;
    }

    public void setIsSerial(int isSerial) {
        this.isSerial = isSerial;
    }

    public LastestChapterBean getLastestChapter() {
        return lastestChapter;
    }

    public void setLastestChapter(LastestChapterBean lastestChapter) {
        this.lastestChapter = lastestChapter;
    }

    public String getPerWordPrice() {
        return perWordPrice;
    }

    public void setPerWordPrice(String perWordPrice) {
        this.perWordPrice = perWordPrice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    /** Total of the rewards given to the book. */
    public String getScrollsCount() {
        // String.valueOf of the long, e.g. 12000 gives "12000".
        return String.valueOf(scrollsCount);
    }

    public void setScrollsCount(long scrollsCount) {
        this.scrollsCount = scrollsCount;
    }

    public String getTotalCommentCount() {
        // Like the other counts, an unset value reads as "0".
        return String.valueOf(totalCommentCount);
    }

    public void setTotalCommentCount(long totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    public List<CommetIBean> getCommetList() {
        return commetList;
    }

    public void setCommetList(List<CommetIBean> commetList) {
        this.commetList = commetList;
    }

    public List<BookStoreCellBean> getRecommList() {
        return recommList;
    }

    public void setRecommList(List<BookStoreCellBean> recommList) {
        this.recommList = recommList;
    }

    public VoteInfoBean getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfoBean voteInfo) {
        this.voteInfo = voteInfo;
    }

    public SimpleAuthorInfoBean getSimpleAuthorInfo() {
        return simpleAuthorInfo;
    }

    public void setSimpleAuthorInfo(SimpleAuthorInfoBean simpleAuthorInfo) {
        this.simpleAuthorInfo = simpleAuthorInfo;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /** "1"/"3" limited free, "2" free, "4"/"5" VIP kinds; "0" an ordinary book. */
    public String getBookType() {
        // An unset type reads as "0", the same text as an ordinary book.
        return String.valueOf(bookType);
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    /** End of the limited-free time, in server milliseconds. */
    public String getFreeDate() {
        // Either this or getCurrentTime may be null if the field was never set.
        return freeDate;
    }

    public void setFreeDate(String freeDate) {
        this.freeDate = freeDate;
    }

    /** The server's clock when it answered, in milliseconds. */
    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Category id and name; id has no setter in this class.
     */
    public static class CategoryBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Number, title and update time of the latest chapter; only title has a setter, and chapterNum
     * reads 0 when unset.
     */
    public static class LastestChapterBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int chapterNum;
        private String title;
        private String updateDate;

        public int getChapterNum() {
            return chapterNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** Milliseconds of the chapter's last update. */
        public String getUpdateDate() {
            return updateDate;
        }
    }

    /**
     * Weekly and monthly vote totals, read-only here and 0 when unset.
     */
    public static class VoteInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int weeksVote;
        private int monthlyVote;

        public int getWeeksVote() {
            return weeksVote;
        }

        public int getMonthlyVote() {
            return monthlyVote;
        }
    }

    /**
     * Short author data held as plain fields with getters only; isOriginal is stored as an int
     * flag.
     */
    public static class SimpleAuthorInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String penName;
        private String imageUrl;
        private String representativeWork;
        private String url;
        private int isOriginal;

        public String getPenName() {
            return penName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRepresentativeWork() {
            return representativeWork;
        }

        public String getUrl() {
            return url;
        }

        /** Original (house) authors have a page that the author row opens. */
        public boolean isOriginal() {
            // Only exactly 1 counts as original; 0, 2 or an unset field all give false.
            return isOriginal == 1;
        }
    }
}
