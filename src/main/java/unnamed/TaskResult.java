/*
 * Holds the outcome of background work, completed once through complete. Listeners added before
 * completion wait in a list; those added after run at once. Each listener is handed to its own
 * executor together with this result. All flags are guarded by the object's own lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The outcome of background work: successful, or failed with an exception. Each callback runs once
 * on its executor, when the work completes or at once if it already has.
 */
public class TaskResult<T> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    public TaskResult<T> addOnCompleteListener(final Executor executor, final TaskCallback<T> callback) {
        // The callback is always dispatched through its executor, never run directly on the
        // completing thread.
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(TaskResult.this);
                    }
                });
            }
        };
        synchronized (this) {
            // Checking and adding under one lock means complete cannot finish between the check
            // and the add and leave the listener waiting forever.
            if (!complete) {
                pending.add(notify);
                return this;
            }
        }
        // Runs outside the lock, so an executor that runs commands inline doesn't call back while
        // holding it.
        notify.run();
        return this;
    }

    // A null exception completes it successfully; only the first call counts.
    void complete(Exception failure) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                // A second completion is ignored, so the first outcome, success or failure,
                // stands.
                return;
            }
            complete = true;
            exception = failure;
            // The waiting list is copied and cleared under the lock, then run outside it, so
            // listeners added from a callback take the already-completed path.
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable notify : toRun) {
            notify.run();
        }
    }

    public synchronized boolean isSuccessful() {
        // False both before completion and after a failure.
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
