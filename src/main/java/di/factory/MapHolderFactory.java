/*
 * Dagger factory that builds a MapHolder from a Map provider and a Loader provider.
 */
package di.factory;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

import loading.Loader;

public final class MapHolderFactory implements Factory {
    private final Provider mapProvider;
    private final Provider loaderProvider;

    public MapHolderFactory(Provider mapProvider, Provider loaderProvider) {
        this.mapProvider = mapProvider;
        this.loaderProvider = loaderProvider;
    }

    public static MapHolderFactory create(Provider mapProvider, Provider loaderProvider) {
        return new MapHolderFactory(mapProvider, loaderProvider);
    }

    public static MapHolder newInstance(Map map, Loader loader) {
        return new MapHolder(map, loader);
    }

    @Override
    public MapHolder get() {
        // The Map cast checks only that the value is a Map, not the types of its keys or values;
        // each get() queries both providers and returns a new MapHolder.
        return newInstance((Map) mapProvider.get(), (Loader) loaderProvider.get());
    }
}
