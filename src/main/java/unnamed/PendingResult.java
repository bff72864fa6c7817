/*
 * Lets callers listen for the status a request ends with.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * A result that arrives later; listeners learn its status once it is set.
 */
public interface PendingResult<R> {
    void addStatusListener(StatusListener listener);

    interface StatusListener {
        void onComplete(Status status);
    }
}
