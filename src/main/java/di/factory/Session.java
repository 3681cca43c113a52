package di.factory;

/**
 * Made by SessionFactory; a ContextService is built with it. Holds nothing.
 */
public final class Session {
}
