package di.factory;

import events.EventSource;

/**
 * Made by EventProviderFactory; keeps its EventSource.
 */
public final class EventProvider {
    final EventSource eventSource;

    /**
     * Keeps the source as given; it is not checked for null.
     */
    public EventProvider(EventSource eventSource) {
        this.eventSource = eventSource;
    }
}
