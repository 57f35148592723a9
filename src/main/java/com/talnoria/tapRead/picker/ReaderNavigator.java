/*
 * Static helpers that open the story or meta screens with explicit intents carrying book and
 * chapter ids as "bid" and "cid" extras.
 */
package com.talnoria.tapRead.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.view.MetaActivity;
import com.talnoria.tapRead.view.StoryActivity;

public class ReaderNavigator {

    /**
     * Adds an "action" extra and accepts any Context, whereas the meta helpers take an Activity.
     */
    public static void startStory(Context context, String action, String bid, String cid) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    public static void startMeta(Activity activity, String bid, String cid) {
        Intent intent = new Intent(activity, MetaActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        activity.startActivity(intent);
    }

    /**
     * Also passes the chapter under "old"; putExtra accepts it only because the bean is
     * Serializable or Parcelable.
     */
    public static void startMetaWithChapter(Activity activity, FYChaptersBean chapter, String bid, String cid) {
        Intent intent = new Intent(activity, MetaActivity.class);
        intent.putExtra("old", chapter);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        activity.startActivity(intent);
    }
}
