package com.tortemex.fread.commonlib.statistics;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tortemex.fread.commonlib.external.EventStatistics;

import java.util.Map;

/**
 * Reports a counted event, with attributes or from a fragment, through EventStatistics.
 */
public class EventReporter {

    public static void report(Context context, String eventId, Map<String, String> params) {
        EventStatistics.onEvent(context, eventId, params);
    }

    /** The fragment's activity counts the event; nothing is sent while the fragment is detached. */
    public static void reportFragmentEvent(Fragment fragment, String eventId) {
        if (fragment != null && fragment.getActivity() != null) {
            EventStatistics.onEvent(fragment.getActivity(), eventId);
        }
    }
}
