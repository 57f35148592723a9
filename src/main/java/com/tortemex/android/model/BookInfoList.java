package com.tortemex.android.model;

import java.io.Serializable;
import java.util.List;

/** A list of books answered by the server, with its status. */
public class BookInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResponseInfo respInfo;
	private List<BookInfo> list;

	public ResponseInfo getRespInfo() {
		return respInfo;
	}

	public void setRespInfo(ResponseInfo respInfo) {
		this.respInfo = respInfo;
	}

	public List<BookInfo> getList() {
		return list;
	}

	public void setList(List<BookInfo> list) {
		this.list = list;
	}
}
