/*
 * Holds one chapter as a mutable bean with a getter and setter per field. StoryManager.loadStory
 * takes chapterId from it when non-empty and parses actors before story, so entries can find their
 * speakers; storyTitle prefers title, then bookname.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

/**
 * A story chapter as the server returns it: the book info (bookname, keyword, cover, category) and
 * the saved story (title, story and actors as JSON arrays).
 */
public class FYChaptersBean implements Serializable {
    private String bookId;
    /**
     * May come back empty, in which case loadStory keeps the id it requested.
     */
    private String chapterId;
    private String bookname;
    private String keyword;
    private String cover;
    private String category;
    /**
     * First choice for the saved story's title; when empty, storyTitle falls back to bookname.
     */
    private String title;
    /**
     * Objects carry aid, text and icon; parseStory drops any entry whose aid matches no loaded
     * actor.
     */
    private String story;
    /**
     * Objects carry aid, actor, avatar and role; an empty array leaves the current actors in
     * place.
     */
    private String actors;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }
}
