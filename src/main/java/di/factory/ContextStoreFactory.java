/*
 * Dagger factory that builds a ContextStore from a Context provider and a ViewIdRegistry provider,
 * querying both on every get().
 */
package di.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextStoreFactory implements Factory {
    private final Provider contextProvider;
    private final Provider registryProvider;

    public ContextStoreFactory(Provider contextProvider, Provider registryProvider) {
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;
    }

    public static ContextStoreFactory create(Provider contextProvider, Provider registryProvider) {
        return new ContextStoreFactory(contextProvider, registryProvider);
    }

    public static ContextStore newInstance(Context context, ViewIdRegistry registry) {
        return new ContextStore(context, registry);
    }

    @Override
    public ContextStore get() {
        // The context provider's value goes first and the registry's second; a value of the wrong
        // type throws ClassCastException at its cast.
        return newInstance((Context) contextProvider.get(), (ViewIdRegistry) registryProvider.get());
    }
}
