package core;

/**
 * Where an ExecutorTask takes its task from; nothing calls any member yet.
 */
public interface TaskSource {
}
