package core;

/**
 * Where an Updater puts its updates; nothing calls any member yet.
 */
public interface UpdateTarget {
}
