/*
 * Dagger factory for BasicComponent, which needs no dependencies; a single shared factory instance
 * builds a new BasicComponent on every get().
 */
package di.factory;

import dagger.internal.Factory;

public final class BasicComponentFactory implements Factory {
    public static BasicComponentFactory getInstance() {
        return BasicComponentFactory.InstanceHolder.INSTANCE;
    }

    public static BasicComponent newInstance() {
        return new BasicComponent();
    }

    @Override
    public BasicComponent get() {
        return newInstance();
    }

    /**
     * Class initialisation of this holder creates the shared factory only when getInstance() first
     * runs, and the JVM makes that initialisation thread-safe.
     */
    private abstract static class InstanceHolder {
        private static final BasicComponentFactory INSTANCE = new BasicComponentFactory();
    }
}
