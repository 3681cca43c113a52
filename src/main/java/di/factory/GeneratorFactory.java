/*
 * Dagger factory for Generator, combining a ContextService provider with a GeneratorConfig
 * provider.
 */
package di.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeneratorFactory implements Factory {
    private final Provider contextServiceProvider;
    private final Provider configProvider;

    public GeneratorFactory(Provider contextServiceProvider, Provider configProvider) {
        this.contextServiceProvider = contextServiceProvider;
        this.configProvider = configProvider;
    }

    public static GeneratorFactory create(Provider contextServiceProvider, Provider configProvider) {
        return new GeneratorFactory(contextServiceProvider, configProvider);
    }

    public static Generator newInstance(ContextService contextService, GeneratorConfig config) {
        return new Generator(contextService, config);
    }

    @Override
    public Generator get() {
        // Both providers are read on each call, service first and config second, so every get()
        // builds a new Generator; a value of the wrong type fails at its cast with
        // ClassCastException.
        return newInstance((ContextService) contextServiceProvider.get(), (GeneratorConfig) configProvider.get());
    }
}
