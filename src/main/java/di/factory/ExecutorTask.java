package di.factory;

import core.TaskSource;

import java.util.concurrent.ExecutorService;

/**
 * Made by ExecutorTaskFactory; keeps its TaskSource and ExecutorService.
 */
public final class ExecutorTask {
    final TaskSource taskSource;
    final ExecutorService executor;

    /**
     * Keeps both as given; the executor is stored here, never shut down.
     */
    public ExecutorTask(TaskSource taskSource, ExecutorService executor) {
        this.taskSource = taskSource;
        this.executor = executor;
    }
}
