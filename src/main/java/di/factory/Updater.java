/*
 * Holds the UpdateSource, UpdateTarget, UpdateOptions and UpdateCallback given to its constructor
 * in package-private final fields; it adds no behaviour and checks none of them for null.
 */
package di.factory;

import core.UpdateOptions;
import core.UpdateSource;
import core.UpdateTarget;

import updates.UpdateCallback;

/**
 * Made by UpdaterFactory; keeps the four values it is built with.
 */
public final class Updater {
    final UpdateSource source;
    final UpdateTarget target;
    final UpdateOptions options;
    final UpdateCallback callback;

    public Updater(UpdateSource source, UpdateTarget target, UpdateOptions options, UpdateCallback callback) {
        this.source = source;
        this.target = target;
        this.options = options;
        this.callback = callback;
    }
}
