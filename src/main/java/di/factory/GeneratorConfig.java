package di.factory;

/**
 * The configuration a Generator is built with; holds nothing yet.
 */
public final class GeneratorConfig {
}
