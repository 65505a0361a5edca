/*
 * Executor that passes each command straight to the wrapped ExecutorService and adds no queueing,
 * threading or error handling of its own. The callback is held in a public field.
 */
package util.executor;

import java.util.concurrent.ExecutorService;

/** Executor que delega as tarefas a um {@link ExecutorService}. */
public final class ExecutorAdapter implements java.util.concurrent.Executor {
    public final java.util.concurrent.Executor delegate;
    public final ExecutorCallback callback;

    public ExecutorAdapter(ExecutorService executorService, ExecutorCallback callback) {
        this.delegate = executorService;
        this.callback = callback;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
