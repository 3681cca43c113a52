package di.factory;

import core.UpdateOptions;
import core.UpdateSource;
import core.UpdateTarget;

import dagger.internal.Factory;

import javax.inject.Provider;

import updates.UpdateCallback;

/**
 * Builds an Updater from four providers.
 */
public final class UpdaterFactory implements Factory {
    private final Provider firstProvider;
    private final Provider secondProvider;
    private final Provider thirdProvider;
    private final Provider fourthProvider;

    /**
     * Provider order must match the parameters: UpdateSource, UpdateTarget, UpdateOptions, then
     * UpdateCallback.
     */
    public UpdaterFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    public static UpdaterFactory create(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider) {
        return new UpdaterFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }

    public static Updater newInstance(UpdateSource source, UpdateTarget target, UpdateOptions options, UpdateCallback callback) {
        return new Updater(source, target, options, callback);
    }

    @Override
    public Updater get() {
        return newInstance((UpdateSource) firstProvider.get(), (UpdateTarget) secondProvider.get(), (UpdateOptions) thirdProvider.get(), (UpdateCallback) fourthProvider.get());
    }
}
