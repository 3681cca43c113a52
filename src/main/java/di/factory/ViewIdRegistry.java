/*
 * Maps string keys to view ids, generating an id with ViewCompat.generateViewId() the first time a
 * key is seen and returning the stored id afterwards.
 */
package di.factory;

import androidx.core.view.ViewCompat;

import java.util.Map;

import util.Maps;

public final class ViewIdRegistry {
    private final Map idMap = Maps.newMap();

    public final int getViewId(String key) {
        // A null key gets -1 and nothing is stored.
        if (key == null) return -1;
        Object value = idMap.get(key);
        // On the first call with "title" an id is generated, stored and returned, say 5; later
        // calls with "title" return 5 without generating again.
        if (value == null) {
            int viewId = ViewCompat.generateViewId();
            idMap.put(key, viewId);
            value = viewId;
        }
        return ((Number) value).intValue();
    }
}
