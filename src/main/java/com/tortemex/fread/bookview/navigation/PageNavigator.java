package com.tortemex.fread.bookview.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;

/**
 * Opens the book's catalog (FYCatalogMarkActivity) with a bundle of "bookId" and "chapterNum", as
 * BookViewHelper.openBookChapter hands it; a chapter chosen there opens the reader. From a
 * non-activity context it starts a new task.
 */
public class PageNavigator {

    public static void navigate(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FYCatalogMarkActivity.class);
        intent.putExtra(FYCatalogMarkActivity.EXTRA_BUNDLE, bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
