/*
 * Dagger factory for ViewIdRegistry. Since get() constructs a new registry every call, ids stay
 * stable only within one registry instance, not across instances.
 */
package di.factory;

import dagger.internal.Factory;

public final class ViewIdRegistryFactory implements Factory {
    public static ViewIdRegistryFactory getInstance() {
        return ViewIdRegistryFactory.InstanceHolder.INSTANCE;
    }

    public static ViewIdRegistry newInstance() {
        return new ViewIdRegistry();
    }

    @Override
    public ViewIdRegistry get() {
        return newInstance();
    }

    /**
     * Holder class whose initialisation on first getInstance() creates the shared factory
     * thread-safely.
     */
    private abstract static class InstanceHolder {
        private static final ViewIdRegistryFactory INSTANCE = new ViewIdRegistryFactory();
    }
}
