/*
 * Each override shown throws the same stored exception, so callers learn at their first call that
 * this client cannot be used.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Client whose every operation throws an UnsupportedOperationException with the given message.
 */
public class UnsupportedGoogleApiClient extends ApiClient {
    /**
     * Built once in the constructor and reused by every throw, so its stack trace points at
     * construction, not at the failing call.
     */
    private final UnsupportedOperationException failure;

    public UnsupportedGoogleApiClient(String description) {
        this.failure = new UnsupportedOperationException(description);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw failure;
    }

    @Override
    public void addListener(@NonNull ApiClient.ConnectionListener listener) {
        throw failure;
    }

    @Override
    public void removeListener(@NonNull  ApiClient.ConnectionListener listener) {
        throw failure;
    }

    @Override
    public void flush() {
        throw failure;
    }

    @Override
    public ConnectionResult getConnectionResult() {
        throw failure;
    }

    @Override
    public void reconnect() {
        throw failure;
    }

    @Override
    public PendingResult<Status> getStatus() {
        throw failure;
    }
}
