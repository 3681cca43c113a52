package core;

/**
 * Where an Updater takes its updates from; nothing calls any member yet.
 */
public interface UpdateSource {
}
