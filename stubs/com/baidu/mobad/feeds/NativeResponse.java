// Stand-in for the Baidu mobads native-feed SDK (not served): every load answers "no ad".
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

import java.util.List;

/** One feed ad (never handed out: every load answers "no ad"). */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getMultiPicUrls();

    int getMainPicWidth();

    int getMainPicHeight();

    boolean isAdAvailable(Context context);

    void recordImpression(View view);

    void handleClick(View view);
}
