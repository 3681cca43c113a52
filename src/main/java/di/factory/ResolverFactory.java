/*
 * Dagger factory building a Resolver from a ResolverSupport provider and an Updater provider.
 */
package di.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResolverFactory implements Factory {
    private final Provider supportProvider;
    private final Provider updaterProvider;

    public ResolverFactory(Provider supportProvider, Provider updaterProvider) {
        this.supportProvider = supportProvider;
        this.updaterProvider = updaterProvider;
    }

    public static ResolverFactory create(Provider supportProvider, Provider updaterProvider) {
        return new ResolverFactory(supportProvider, updaterProvider);
    }

    public static Resolver newInstance(ResolverSupport support, Updater updater) {
        return new Resolver(support, updater);
    }

    @Override
    public Resolver get() {
        // Support is fetched before the updater on every call, each is cast to its expected type,
        // and a new Resolver is returned each time.
        return newInstance((ResolverSupport) supportProvider.get(), (Updater) updaterProvider.get());
    }
}
