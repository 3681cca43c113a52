package di.factory;

/**
 * Made by GeneratorFactory; keeps its ContextService and GeneratorConfig.
 */
public final class Generator {
    final ContextService contextService;
    final GeneratorConfig config;

    /**
     * Keeps both as given; neither is checked for null.
     */
    public Generator(ContextService contextService, GeneratorConfig config) {
        this.contextService = contextService;
        this.config = config;
    }
}
