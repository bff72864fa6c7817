/*
 * Holds the activity a helper is attached to and a started flag. start and stop set the flag, and
 * subclasses decide what to do when an error or a cancel arrives.
 */
package unnamed;

import android.app.Activity;

/**
 * Follows the start and stop of the screen it is attached to, and is told of failures to resolve.
 */
public abstract class LifecycleHelper {
    protected final Activity activity;
    /**
     * True between start and stop; both calls just set it, so repeated calls are harmless.
     */
    protected boolean started;

    protected LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Subclasses decide how a connection error for the given session is handled.
     */
    protected abstract void onError(ConnectionResult result, int sessionId);

    // The user gave up resolving a failure.
    protected void cancel() {
    }
}
