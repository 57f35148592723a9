package com.melrevia.common.ui;

/**
 * Another name of the app's string-keyed {@link EventBus}: getInstance is the same bus, and
 * Subscriber is an EventBus.Subscriber.
 */
public final class EventNotifier {

    private EventNotifier() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    public interface Subscriber extends EventBus.Subscriber {
    }
}
