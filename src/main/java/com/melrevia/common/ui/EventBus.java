package com.melrevia.common.ui;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    /**
     * volatile lets the double-checked lock in getInstance publish the instance fully built to
     * other threads.
     */
    private static volatile EventBus instance;

    private ConcurrentHashMap<Object, Collection<Subscriber>> subscribers = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }

        return instance;
    }

    public synchronized void unregister(String event, Subscriber subscriber) {
        // First remove the given subscriber from the event.
        Collection<Subscriber> subscribersOfEvent = subscribers.get(event);
        if (subscribersOfEvent != null) {
            // List removal drops one occurrence, so a subscriber registered twice stays registered
            // once.
            subscribersOfEvent.remove(subscriber);

            // If the given subscriber is the last one of the event, remove the map <key,value> too.
            if (subscribersOfEvent == null || subscribersOfEvent.isEmpty()) {
                subscribers.remove(event);
            }
        }
    }

    public synchronized void unregisterAll(String event) {
        // First remove all subscribers from the event.
        Collection<Subscriber> subscribersOfEvent = subscribers.get(event);
        if (subscribersOfEvent != null) {
            subscribersOfEvent.clear();


            // If no subscriber is left for the event, remove the map <key,value> too.
            if (subscribersOfEvent == null || subscribersOfEvent.isEmpty()) {
                subscribers.remove(event);
            }
        }
    }

    public synchronized void register(String event, Subscriber subscriber) {
        Collection<Subscriber> subscribersOfEvent = subscribers.get(event);
        if (subscribersOfEvent == null) {
            // Create a object to save all the subscribers of the event.
            subscribersOfEvent = new CopyOnWriteArrayList<Subscriber>();
            subscribers.put(event, subscribersOfEvent);
        }
        // Duplicates are not checked, so registering twice means two onEvent calls per post.
        subscribersOfEvent.add(subscriber);
    }

    public void post(String event) {
        post(event, null);
    }

    public void post(String event, Object data) {
        Collection<Subscriber> subsOfevent = subscribers.get(event);
        // Callbacks run on the posting thread. An exception from one subscriber stops the rest
        // from being called.
        if (subsOfevent != null && !subsOfevent.isEmpty()) {
            // Callback all the subscribers of the event.
            for (Subscriber subscriber : subsOfevent) {
                if (data == null) {
                    subscriber.onEvent(null);
                } else {
                    subscriber.onEvent(data);
                }
            }
        }
    }

    public interface Subscriber {
        void onEvent(Object data);
    }

    public static final String loginEvent = "EVENT_LOGIN";

    public static final String registerEvent = "EVENT_REGISTER";
}
