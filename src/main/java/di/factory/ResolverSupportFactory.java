/*
 * Dagger factory for ResolverSupport, which takes no dependencies; the shared factory instance
 * returns a new ResolverSupport on each get().
 */
package di.factory;

import dagger.internal.Factory;

public final class ResolverSupportFactory implements Factory {
    public static ResolverSupportFactory getInstance() {
        return ResolverSupportFactory.InstanceHolder.INSTANCE;
    }

    public static ResolverSupport newInstance() {
        return new ResolverSupport();
    }

    @Override
    public ResolverSupport get() {
        return newInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialised, which happens on the first
     * getInstance() call.
     */
    private abstract static class InstanceHolder {
        private static final ResolverSupportFactory INSTANCE = new ResolverSupportFactory();
    }
}
