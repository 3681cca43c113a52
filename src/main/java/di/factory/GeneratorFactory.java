package di.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a Generator from two providers.
 */
public final class GeneratorFactory implements Factory {
    private final Provider firstProvider;
    private final Provider secondProvider;

    /**
     * The first provider must yield a ContextService, the second a GeneratorConfig.
     */
    public GeneratorFactory(Provider firstProvider, Provider secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static GeneratorFactory create(Provider firstProvider, Provider secondProvider) {
        return new GeneratorFactory(firstProvider, secondProvider);
    }

    public static Generator newInstance(ContextService contextService, GeneratorConfig config) {
        return new Generator(contextService, config);
    }

    @Override
    public Generator get() {
        return newInstance((ContextService) firstProvider.get(), (GeneratorConfig) secondProvider.get());
    }
}
