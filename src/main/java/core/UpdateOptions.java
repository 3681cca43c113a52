package core;

/**
 * Options an Updater is built with; nothing reads any member yet.
 */
public interface UpdateOptions {
}
