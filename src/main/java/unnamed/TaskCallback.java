/*
 * Receives a finished TaskResult.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface TaskCallback<T> {
    void onResult(@NonNull TaskResult<T> result);
}
