package com.tortemex.fread.bookview.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookview.view.BookViewActivity;

/**
 * Opens the reader with a bundle of "bookId", "chapterNum" and optionally "offset", stored under
 * "BookActivity" as BookViewHelper does. From a non-activity context it starts a new task.
 */
public class PageNavigator {

    public static void navigate(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BookViewActivity.class);
        intent.putExtra("BookActivity", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
