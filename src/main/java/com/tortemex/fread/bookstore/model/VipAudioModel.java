package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * The audio-book lists (/api/audiobook/vipBookList, /api/bookStore/audiobooklist/more): a page of
 * audio-book cells.
 */
public class VipAudioModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BookStoreCellBean> list;

    public List<BookStoreCellBean> getList() {
        return list;
    }

    public void setList(List<BookStoreCellBean> list) {
        this.list = list;
    }
}
