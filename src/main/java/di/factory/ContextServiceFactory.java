package di.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import service.ServiceCallbacks;
import service.ServiceOptions;

/**
 * Builds a ContextService from four providers.
 */
public final class ContextServiceFactory implements Factory {
    private final Provider contextProvider;
    private final Provider firstProvider;
    private final Provider secondProvider;
    private final Provider thirdProvider;

    /**
     * Provider order must match the parameters: Context, ServiceOptions, Session, then
     * ServiceCallbacks.
     */
    public ContextServiceFactory(Provider contextProvider, Provider firstProvider, Provider secondProvider, Provider thirdProvider) {
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static ContextServiceFactory create(Provider contextProvider, Provider firstProvider, Provider secondProvider, Provider thirdProvider) {
        return new ContextServiceFactory(contextProvider, firstProvider, secondProvider, thirdProvider);
    }

    public static ContextService newInstance(Context context, ServiceOptions options, Session session, ServiceCallbacks callbacks) {
        return new ContextService(context, options, session, callbacks);
    }

    @Override
    public ContextService get() {
        return newInstance((Context) contextProvider.get(), (ServiceOptions) firstProvider.get(), (Session) secondProvider.get(), (ServiceCallbacks) thirdProvider.get());
    }
}
