package di.factory;

import core.TaskSource;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Builds an ExecutorTask from two providers.
 */
public final class ExecutorTaskFactory implements Factory {
    private final Provider firstProvider;
    private final Provider secondProvider;

    /**
     * The first provider must yield a TaskSource, the second an ExecutorService.
     */
    public ExecutorTaskFactory(Provider firstProvider, Provider secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ExecutorTaskFactory create(Provider firstProvider, Provider secondProvider) {
        return new ExecutorTaskFactory(firstProvider, secondProvider);
    }

    public static ExecutorTask newInstance(TaskSource taskSource, ExecutorService executor) {
        return new ExecutorTask(taskSource, executor);
    }

    @Override
    public ExecutorTask get() {
        return newInstance((TaskSource) firstProvider.get(), (ExecutorService) secondProvider.get());
    }
}
