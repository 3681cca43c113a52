/*
 * Dagger factory producing an EventProvider from a single EventSource provider.
 */
package di.factory;

import dagger.internal.Factory;

import events.EventSource;

import javax.inject.Provider;

public final class EventProviderFactory implements Factory {
    private final Provider provider;

    public EventProviderFactory(Provider provider) {
        this.provider = provider;
    }

    public static EventProviderFactory create(Provider provider) {
        return new EventProviderFactory(provider);
    }

    public static EventProvider newInstance(EventSource eventSource) {
        return new EventProvider(eventSource);
    }

    @Override
    public EventProvider get() {
        // Each call reads the provider again and wraps the returned source, cast to EventSource,
        // in a new EventProvider.
        return newInstance((EventSource) provider.get());
    }
}
