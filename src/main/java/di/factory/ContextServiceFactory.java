/*
 * Dagger factory building a ContextService from four providers. get() calls the context, options,
 * session and callbacks providers in that order, casts each result and passes them to newInstance.
 * The static newInstance lets callers construct a ContextService directly when they already hold
 * the four values.
 */
package di.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import service.ServiceCallbacks;
import service.ServiceOptions;

public final class ContextServiceFactory implements Factory {
    private final Provider contextProvider;
    private final Provider optionsProvider;
    private final Provider sessionProvider;
    private final Provider callbacksProvider;

    public ContextServiceFactory(Provider contextProvider, Provider optionsProvider, Provider sessionProvider, Provider callbacksProvider) {
        this.contextProvider = contextProvider;
        this.optionsProvider = optionsProvider;
        this.sessionProvider = sessionProvider;
        this.callbacksProvider = callbacksProvider;
    }

    public static ContextServiceFactory create(Provider contextProvider, Provider optionsProvider, Provider sessionProvider, Provider callbacksProvider) {
        return new ContextServiceFactory(contextProvider, optionsProvider, sessionProvider, callbacksProvider);
    }

    public static ContextService newInstance(Context context, ServiceOptions options, Session session, ServiceCallbacks callbacks) {
        return new ContextService(context, options, session, callbacks);
    }

    @Override
    public ContextService get() {
        // Providers are queried on every call, so each get() yields a new ContextService; whether
        // its dependencies are shared depends on what the providers return. Because the Provider
        // fields are raw, a provider yielding the wrong type is only detected here, as a
        // ClassCastException.
        return newInstance((Context) contextProvider.get(), (ServiceOptions) optionsProvider.get(), (Session) sessionProvider.get(), (ServiceCallbacks) callbacksProvider.get());
    }
}
