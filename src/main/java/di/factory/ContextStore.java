package di.factory;

import android.content.Context;

/**
 * Made by ContextStoreFactory; keeps its Context and ViewIdRegistry.
 */
public final class ContextStore {
    final Context context;
    final ViewIdRegistry registry;

    /**
     * Keeps both values as given; neither is checked for null.
     */
    public ContextStore(Context context, ViewIdRegistry registry) {
        this.context = context;
        this.registry = registry;
    }
}
