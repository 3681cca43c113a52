/*
 * Dagger factory pairing a TaskSource with an ExecutorService to build an ExecutorTask; each get()
 * queries both providers and constructs a new task.
 */
package di.factory;

import core.TaskSource;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ExecutorTaskFactory implements Factory {
    private final Provider taskSourceProvider;
    private final Provider executorProvider;

    public ExecutorTaskFactory(Provider taskSourceProvider, Provider executorProvider) {
        this.taskSourceProvider = taskSourceProvider;
        this.executorProvider = executorProvider;
    }

    public static ExecutorTaskFactory create(Provider taskSourceProvider, Provider executorProvider) {
        return new ExecutorTaskFactory(taskSourceProvider, executorProvider);
    }

    public static ExecutorTask newInstance(TaskSource taskSource, ExecutorService executor) {
        return new ExecutorTask(taskSource, executor);
    }

    @Override
    public ExecutorTask get() {
        // The casts assume the first provider yields a TaskSource and the second an
        // ExecutorService; because the fields are raw Providers, swapping them in create()
        // compiles but fails here with ClassCastException.
        return newInstance((TaskSource) taskSourceProvider.get(), (ExecutorService) executorProvider.get());
    }
}
