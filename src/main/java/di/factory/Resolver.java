package di.factory;

/**
 * Made by ResolverFactory; keeps its ResolverSupport and Updater.
 */
public final class Resolver {
    final ResolverSupport support;
    final Updater updater;

    /**
     * Keeps both as given; neither is checked for null.
     */
    public Resolver(ResolverSupport support, Updater updater) {
        this.support = support;
        this.updater = updater;
    }
}
