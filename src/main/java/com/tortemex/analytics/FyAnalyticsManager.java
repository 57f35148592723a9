/*
 * The four logging methods (active, common, both event overloads, expose) all go through record.
 * record builds one map from the type, page, action, user fields and a timestamp, copies any
 * parameter maps, appends the map to the shared queue under a lock and trims the oldest entries.
 * init only stores the application context and calls the listener back at once. record does not
 * check init, so events are kept whether or not it ran. getEvents returns a read-only snapshot.
 */
package com.tortemex.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The app's own event collection: activation, page events, exposures and book events, each with
 * the page, the action, the user (name or visitor sign) and the parameters. Events are kept in a
 * bounded queue in memory (the newest {@link #MAX_EVENTS}) and written to the FyLogger; nothing
 * is sent anywhere.
 */
public class FyAnalyticsManager {

    /** Told once init has finished. */
    public interface AppsFlyerInnerListener {
        /**
         * Called synchronously from inside init, before init returns.
         */
        void onInit();
    }

    public static final int MAX_EVENTS = 500;

    public static final String TYPE_ACTIVE = "active";
    public static final String TYPE_COMMON = "common";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_EXPOSE = "expose";

    /**
     * Created lazily by getInstance, but the public constructor still lets code build separate
     * instances with their own queues.
     */
    private static FyAnalyticsManager instance;

    private Context context;
    private final LinkedList<Map<String, Object>> events = new LinkedList<>();

    public FyAnalyticsManager() {
    }

    public static synchronized FyAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new FyAnalyticsManager();
        }
        return instance;
    }

    public void init(Context context, AppsFlyerInnerListener listener) {
        // A null context leaves isInitialized false; otherwise the application context is kept.
        this.context = context == null ? null : context.getApplicationContext();
        FyLogger.logWrite("FyEvent-->", "init");
        if (listener != null) {
            listener.onInit();
        }
    }

    public boolean isInitialized() {
        return context != null;
    }

    private void record(String type, String page, String action, String username, String visitorSign, Map params, Map userParams) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("page", page);
        event.put("action", action);
        event.put("username", username);
        event.put("visitorSign", visitorSign);
        event.put("time", System.currentTimeMillis());
        if (params != null) {
            // Shallow copies, so later changes to the caller's map do not alter the stored event;
            // nested values are still shared.
            event.put("params", new HashMap<Object, Object>(params));
        }
        if (userParams != null) {
            event.put("userParams", new HashMap<Object, Object>(userParams));
        }
        // Locks the queue itself, as getEvents and clearEvents do, so the add and the trim happen
        // together. Example: a 501st event makes the size 501, and the loop drops the oldest to
        // return to 500.
        synchronized (events) {
            events.add(event);
            while (events.size() > MAX_EVENTS) {
                events.removeFirst();
            }
        }
        FyLogger.logWrite("FyEvent-->", type + " " + action + " page=" + page);
    }

    public void active(String page, String action, String username, String visitorSign, Map userParams) {
        record(TYPE_ACTIVE, page, action, username, visitorSign, null, userParams);
    }

    public void common(String page, String action, String username, String visitorSign, Map bookParams, Map userParams) {
        record(TYPE_COMMON, page, action, username, visitorSign, bookParams, userParams);
    }

    public void event(String page, String action, String username, String visitorSign, Map userParams) {
        record(TYPE_EVENT, page, action, username, visitorSign, null, userParams);
    }

    public void event(String page, String action, String username, String visitorSign, Map params, Map userParams) {
        record(TYPE_EVENT, page, action, username, visitorSign, params, userParams);
    }

    public void expose(String page, String action, String username, String visitorSign, Map bookParams, Map userParams) {
        record(TYPE_EXPOSE, page, action, username, visitorSign, bookParams, userParams);
    }

    /** The events kept so far, oldest first. */
    public List<Map<String, Object>> getEvents() {
        synchronized (events) {
            // The copy is made inside the lock, so callers iterate a snapshot that later records
            // do not change.
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
