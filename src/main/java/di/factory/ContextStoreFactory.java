package di.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a ContextStore from a Context and a ViewIdRegistry.
 */
public final class ContextStoreFactory implements Factory {
    private final Provider contextProvider;
    private final Provider storeProvider;

    /**
     * The first provider must yield a Context, the second a ViewIdRegistry.
     */
    public ContextStoreFactory(Provider contextProvider, Provider storeProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
    }

    public static ContextStoreFactory create(Provider contextProvider, Provider storeProvider) {
        return new ContextStoreFactory(contextProvider, storeProvider);
    }

    public static ContextStore newInstance(Context context, ViewIdRegistry registry) {
        return new ContextStore(context, registry);
    }

    @Override
    public ContextStore get() {
        return newInstance((Context) contextProvider.get(), (ViewIdRegistry) storeProvider.get());
    }
}
