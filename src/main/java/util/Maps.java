package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map construction helpers.
 */
public final class Maps {
    /**
     * Private so the class is never instantiated; it only has static helpers.
     */
    private Maps() {
    }

    /**
     * A new, empty, mutable map.
     */
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }
}
