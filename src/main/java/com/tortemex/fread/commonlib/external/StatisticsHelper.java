package com.tortemex.fread.commonlib.external;

import android.content.Context;

/**
 * Event counting for the app's dialogs; the same events as EventStatistics.
 */
public class StatisticsHelper {

    public static void onEvent(Context context, String eventId) {
        EventStatistics.onEvent(context, eventId);
    }
}
