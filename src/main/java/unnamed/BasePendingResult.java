/*
 * Keeps the status under its own lock but calls listeners outside it, so a listener can call back
 * into this object without deadlock.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * A pending result that is set once: by setResult(), forceFailure() or cancel(). Later calls are
 * ignored. Status listeners are told when it is set, or at once when added after that.
 */
public class BasePendingResult<R extends Result> implements PendingResult<R> {
    private final List<StatusListener> listeners = new ArrayList<>();
    private Status status;

    @Override
    public void addStatusListener(StatusListener listener) {
        Status done;
        synchronized (this) {
            done = status;
            // The check and the add share the lock, so a listener is either queued before
            // completion or told the stored status here, never missed.
            if (done == null) {
                listeners.add(listener);
                return;
            }
        }
        listener.onComplete(done);
    }

    public void setResult(R result) {
        complete(result.getStatus());
    }

    public void forceFailure(Status failure) {
        complete(failure);
    }

    public void cancel() {
        complete(PendingResultTracker.CANCELED_STATUS);
    }

    private void complete(Status result) {
        List<StatusListener> toTell;
        synchronized (this) {
            if (status != null) {
                return;
            }
            status = result;
            // Listeners are copied and cleared under the lock, then called without it, so each is
            // told exactly once.
            toTell = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (StatusListener listener : toTell) {
            listener.onComplete(result);
        }
    }
}
