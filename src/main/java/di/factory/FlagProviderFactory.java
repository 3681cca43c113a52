/*
 * Dagger factory building a FlagProvider from a provider of a boxed Boolean.
 */
package di.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FlagProviderFactory implements Factory {
    private final Provider provider;

    public FlagProviderFactory(Provider provider) {
        this.provider = provider;
    }

    public static FlagProviderFactory create(Provider provider) {
        return new FlagProviderFactory(provider);
    }

    public static FlagProvider newInstance(boolean flag) {
        return new FlagProvider(flag);
    }

    @Override
    public FlagProvider get() {
        // The Boolean is auto-unboxed for newInstance, so a provider returning null throws
        // NullPointerException here.
        return newInstance((Boolean) provider.get());
    }
}
