/*
 * Dagger factory assembling an Updater from four providers: source, target, options and callback.
 * Each get() calls the four providers in that order, casts each result and hands them to
 * newInstance, producing a new Updater per call. The static newInstance builds an Updater directly
 * from values already at hand.
 */
package di.factory;

import core.UpdateOptions;
import core.UpdateSource;
import core.UpdateTarget;

import dagger.internal.Factory;

import javax.inject.Provider;

import updates.UpdateCallback;

public final class UpdaterFactory implements Factory {
    private final Provider sourceProvider;
    private final Provider targetProvider;
    private final Provider optionsProvider;
    private final Provider callbackProvider;

    public UpdaterFactory(Provider sourceProvider, Provider targetProvider, Provider optionsProvider, Provider callbackProvider) {
        this.sourceProvider = sourceProvider;
        this.targetProvider = targetProvider;
        this.optionsProvider = optionsProvider;
        this.callbackProvider = callbackProvider;
    }

    public static UpdaterFactory create(Provider sourceProvider, Provider targetProvider, Provider optionsProvider, Provider callbackProvider) {
        return new UpdaterFactory(sourceProvider, targetProvider, optionsProvider, callbackProvider);
    }

    public static Updater newInstance(UpdateSource source, UpdateTarget target, UpdateOptions options, UpdateCallback callback) {
        return new Updater(source, target, options, callback);
    }

    @Override
    public Updater get() {
        // Because the Provider fields are raw, a provider wired to the wrong slot is only detected
        // here, as a ClassCastException on the matching cast.
        return newInstance((UpdateSource) sourceProvider.get(), (UpdateTarget) targetProvider.get(), (UpdateOptions) optionsProvider.get(), (UpdateCallback) callbackProvider.get());
    }
}
