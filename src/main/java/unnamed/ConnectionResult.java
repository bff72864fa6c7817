/*
 * Holds the outcome of checking or connecting one API, so callers can tell success from failure
 * and find out whether a fix can be started.
 */
package unnamed;

import android.app.PendingIntent;

/**
 * Outcome of checking or connecting one API: an error code (0 for success) and, when the user can
 * fix the problem, the intent that starts the fix.
 */
public class ConnectionResult {
    /**
     * A shared success value with error code 0 and no resolution.
     */
    public static final ConnectionResult SUCCESS = new ConnectionResult(0);

    private final int errorCode;
    final PendingIntent resolution;

    public ConnectionResult(int errorCode) {
        this(errorCode, null);
    }

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        // Only 0 counts as success; every other code, negative ones included, is a failure.
        return errorCode == 0;
    }

    public boolean hasResolution() {
        // True only when a resolution intent was passed to the constructor.
        return resolution != null;
    }
}
