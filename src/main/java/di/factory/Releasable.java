/*
 * Declares a single no-argument, no-result release() operation for implementing types.
 */
package di.factory;

public interface Releasable {
    void release();
}
