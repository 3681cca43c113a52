package loading;

/**
 * Loads for a MapHolder; nothing calls any member yet.
 */
public interface Loader {
}
