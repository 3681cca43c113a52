/*
 * Holds the Context, ServiceOptions, Session and ServiceCallbacks given to its constructor in
 * package-private final fields; it adds no behaviour and checks none of them for null.
 */
package di.factory;

import android.content.Context;

import service.ServiceCallbacks;
import service.ServiceOptions;

/**
 * Made by ContextServiceFactory; keeps the four values it is built with.
 */
public final class ContextService {
    final Context context;
    final ServiceOptions options;
    final Session session;
    final ServiceCallbacks callbacks;

    public ContextService(Context context, ServiceOptions options, Session session, ServiceCallbacks callbacks) {
        this.context = context;
        this.options = options;
        this.session = session;
        this.callbacks = callbacks;
    }
}
