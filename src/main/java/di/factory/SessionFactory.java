/*
 * Dagger factory for Session: a single lazily created factory whose get() always returns a newly
 * constructed Session.
 */
package di.factory;

import dagger.internal.Factory;

public final class SessionFactory implements Factory {
    public static SessionFactory getInstance() {
        return SessionFactory.InstanceHolder.INSTANCE;
    }

    public static Session newInstance() {
        return new Session();
    }

    @Override
    public Session get() {
        return newInstance();
    }

    /**
     * The JVM initialises this holder, and with it the shared factory, on first use and
     * thread-safely.
     */
    private abstract static class InstanceHolder {
        private static final SessionFactory INSTANCE = new SessionFactory();
    }
}
