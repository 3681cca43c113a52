package updates;

/**
 * Told about an Updater's updates; nothing calls any member yet.
 */
public interface UpdateCallback {
}
