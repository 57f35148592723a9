package com.tortemex.fread.bookview.view.bookView.parser.exception;

import com.melrevia.common.exception.CustomException;

/**
 * Raised while composing when the chapter asked for is not in the block buffer (not downloaded
 * or not loaded yet), so the reader has to fetch or reopen it.
 */
public class ChapterException extends CustomException {

    private static final long serialVersionUID = 1L;

    public ChapterException() {
        super();
    }

    public ChapterException(String message) {
        super(message);
    }
}
