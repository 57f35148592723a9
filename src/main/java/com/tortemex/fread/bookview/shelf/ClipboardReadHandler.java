/*
 * Handles URIs whose authority is clipboardRead. It collects bookId, bookName, bookCover and
 * chapterNum from the query, and when the first three are present it shows a ClipboardBookDialog;
 * clicking that dialog opens the reader at the chapter through BookViewHelper. It returns false
 * for any other authority or for missing fields, and true once the dialog is created.
 */
package com.tortemex.fread.bookview.shelf;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.fread.app.router.UriHandler;
import com.tortemex.fread.bookview.view.batchbuy.ClipboardBookDialog;

public class ClipboardReadHandler implements UriHandler {

    private static final String CLIPBOARD_HOST = "clipboardRead";

    @Override
    public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
        if (!CLIPBOARD_HOST.equals(uri.getAuthority())) {
            return false;
        }
        int chapterNum = 0;
        String bookId = "";
        String bookName = "";
        String bookCover = "";
        for (String key : uri.getQueryParameterNames()) {
            if ("bookId".equals(key)) {
                bookId = uri.getQueryParameter(key);
            }
            if ("chapterNum".equals(key)) {
                try {
                    // A missing or malformed value leaves the default 0, so chapterNum=abc opens
                    // chapter 0.
                    chapterNum = Integer.parseInt(uri.getQueryParameter(key));
                } catch (NumberFormatException e) {
                }
            }
            if ("bookName".equals(key)) {
                bookName = uri.getQueryParameter(key);
            }
            if ("bookCover".equals(key)) {
                bookCover = uri.getQueryParameter(key);
            }
        }
        // Book id, name and cover must all be non-empty; the chapter number is optional.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(bookCover)) {
            return false;
        }
        // Effectively final copies let the anonymous listener capture the values.
        String finalBookId = bookId;
        final int finalChapterNum = chapterNum;
        new ClipboardBookDialog(activity, bookName, bookCover, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookViewHelper.startBookViewAtChapter(activity, finalBookId, finalChapterNum);
            }
        });
        return true;
    }

}
