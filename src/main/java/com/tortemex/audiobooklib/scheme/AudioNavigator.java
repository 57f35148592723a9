/*
 * Static helpers that build explicit intents for the album detail and play detail activities and
 * start them from the given context. Book ids travel under the "intent_key_book_id" extra. The
 * other helpers pass a caller's Bundle, or a default Bundle with album and list flags off and no
 * book or selected item.
 */
package com.tortemex.audiobooklib.scheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;

public class AudioNavigator {
  public static void openAlbumDetail(Context activity, String bookId) {
    Intent intent = new Intent(activity, AlbumDetailActivity.class);
    intent.putExtra("intent_key_book_id", bookId);
    activity.startActivity(intent);
  }

  public static void openPlayDetail(Context activity, String bookId) {
    Intent intent = new Intent(activity, PlayDetailActivity.class);
    intent.putExtra("intent_key_book_id", bookId);
    activity.startActivity(intent);
  }

  public static void openPlayDetailWithExtras(Context activity, Bundle extras, boolean withNewActivityFlag) {
    Intent intent = new Intent(activity, PlayDetailActivity.class);
    if (withNewActivityFlag) {
      // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
      // context. setFlags replaces any flags already set on the intent.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtras(extras);
    activity.startActivity(intent);
  }

  public static void openPlayDetailDefault(Context activity) {
    Intent intent = new Intent(activity, PlayDetailActivity.class);
    Bundle bundle = new Bundle();
    // The keys are stored with false or null values, so the target finds them present and reads
    // null for book_info and select_item.
    bundle.putBoolean("is_fromalbum", false);
    bundle.putSerializable("book_info", null);
    bundle.putBoolean("is_fromlist", false);
    bundle.putSerializable("select_item", null);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }
}
