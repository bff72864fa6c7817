/*
 * Abstract client of several APIs. Callers add or remove connection listeners, reconnect, flush,
 * read the last connection result, get a pending status or dump state. Listeners hear of
 * connection, of suspension with a cause code, and of failure with its result.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * A client of several APIs, as its callers see it.
 */
public abstract class ApiClient {
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void addListener(@NonNull ConnectionListener listener);

    public abstract void removeListener(@NonNull ConnectionListener listener);

    public abstract void flush();

    public abstract ConnectionResult getConnectionResult();

    public abstract void reconnect();

    public abstract PendingResult<Status> getStatus();

    public interface ConnectionListener {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult result);
    }
}
