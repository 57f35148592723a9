package com.tortemex.fread.commonlib.model.read;

import org.json.JSONObject;

/**
 * A comic on the shelf or a comic chapter answer (/api/comic/read/chapterInfo, getHistory):
 * a BookInfo whose "comicId"/"comicName" keys stand for the book id and name.
 */
public class ComicInfo extends BookInfo {

    private static final long serialVersionUID = 1L;

    public ComicInfo() {
        setType(1);
    }

    public ComicInfo(JSONObject root) {
        super(root);
        setType(1);
    }
}
