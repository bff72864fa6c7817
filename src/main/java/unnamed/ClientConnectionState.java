/*
 * Holds one client's connection stage, the callbacks it reports to, and the connection failures
 * recorded per API key. Updates posted through post run on the given looper's thread. Each update
 * carries the stage it was made for and is dropped if the stage has changed before it runs.
 * Whatever result applyResult gets, it resets the stage to a new DirectConnectionManager, which
 * makes every update still queued for the old stage stale.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a client's current connection state, starting with a DirectConnectionManager.
 */
public class ClientConnectionState {
    final ApiClientImpl client;
    /**
     * The same object as client, held under a second name for the callback role.
     */
    final ApiClientImpl callbacks;
    final Map<Api.ClientKey<?>, ConnectionResult> failedConnections = new HashMap<>();
    ConnectionState state;
    private final Handler handler;

    public ClientConnectionState(ApiClientImpl client, Looper looper) {
        this.client = client;
        this.callbacks = client;
        this.handler = new Handler(looper);
        this.state = new DirectConnectionManager(this);
    }

    // Runs the update on the looper, unless its state has been left by then.
    void post(final StateUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Compares by identity, so an update made for a stage replaced by applyResult in
                // the meantime is skipped, even if the new stage is the same type.
                if (state == update.state) {
                    update.run();
                }
            }
        });
    }

    // Leaves the current state for a new one.
    void applyResult(ConnectionResult result) {
        // The result is not read; any call replaces the stage object, so updates queued before it
        // are dropped.
        state = new DirectConnectionManager(this);
    }

    abstract static class StateUpdate implements Runnable {
        private final ConnectionState state;

        StateUpdate(ConnectionState state) {
            this.state = state;
        }
    }
}
