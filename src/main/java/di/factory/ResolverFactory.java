package di.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a Resolver from two providers.
 */
public final class ResolverFactory implements Factory {
    private final Provider firstProvider;
    private final Provider secondProvider;

    /**
     * The first provider must yield a ResolverSupport, the second an Updater.
     */
    public ResolverFactory(Provider firstProvider, Provider secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ResolverFactory create(Provider firstProvider, Provider secondProvider) {
        return new ResolverFactory(firstProvider, secondProvider);
    }

    public static Resolver newInstance(ResolverSupport support, Updater updater) {
        return new Resolver(support, updater);
    }

    @Override
    public Resolver get() {
        return newInstance((ResolverSupport) firstProvider.get(), (Updater) secondProvider.get());
    }
}
