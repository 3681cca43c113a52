package di.factory;

import java.util.Map;

import loading.Loader;

/**
 * Made by MapHolderFactory; keeps its map and Loader.
 */
public final class MapHolder {
    final Map map;
    final Loader loader;

    /**
     * Raw Map with no key or value types; kept as the same object passed in.
     */
    public MapHolder(Map map, Loader loader) {
        this.map = map;
        this.loader = loader;
    }
}
