/*
 * Dagger factory for DefaultComponent with no dependencies; one lazily created shared factory
 * hands out a fresh DefaultComponent per get().
 */
package di.factory;

import dagger.internal.Factory;

public final class DefaultComponentFactory implements Factory {
    public static DefaultComponentFactory getInstance() {
        return DefaultComponentFactory.InstanceHolder.INSTANCE;
    }

    public static DefaultComponent newInstance() {
        return new DefaultComponent();
    }

    @Override
    public DefaultComponent get() {
        return newInstance();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE thread-safely the first time getInstance() touches
     * this class.
     */
    private abstract static class InstanceHolder {
        private static final DefaultComponentFactory INSTANCE = new DefaultComponentFactory();
    }
}
