/*
 * Gives code a way to complete a TaskResult; only the first call counts.
 */
package unnamed;

/**
 * The side of a TaskResult that completes it.
 */
public class TaskSource<T> {
    final TaskResult<T> task = new TaskResult<>();

    public void setException(Exception failure) {
        // Passing null completes the task successfully.
        task.complete(failure);
    }
}
