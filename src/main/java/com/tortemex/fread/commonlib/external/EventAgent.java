package com.tortemex.fread.commonlib.external;

import android.content.Context;

/**
 * Event counting; the same events as {@link EventStatistics#onEvent(Context, String)}.
 */
public class EventAgent {

    public static void onEvent(Context context, String eventId) {
        EventStatistics.onEvent(context, eventId);
    }
}
