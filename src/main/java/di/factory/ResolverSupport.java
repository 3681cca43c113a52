package di.factory;

/**
 * Made by ResolverSupportFactory; a Resolver is built with it. Holds nothing.
 */
public final class ResolverSupport {
}
