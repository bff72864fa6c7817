/*
 * Sends each request straight to its client through the owner's shared state, and handles
 * suspension and resumption. execute() dispatches at once and, if the remote object has died,
 * posts a suspension to the owner. tryResume(), finishResume() and cancelResume() share the
 * resuming flag, which holds off completion while a disconnect is pending.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Connection state that hands requests straight to their clients.
 */
public class DirectConnectionManager implements ConnectionState {

    /**
     * Set while tryResume() waits on a pending disconnect, and passed along with each suspension.
     */
    private boolean resuming = false;

    private final ClientConnectionState owner;

    public DirectConnectionManager(ClientConnectionState owner) {
        this.owner = owner;
    }

    /**
     * A client that is not connected and is recorded in failedConnections fails the request with
     * API_NOT_CONNECTED. Any other client runs it, after unwrapping if it is a ClientAdapter.
     */
    private <A extends Api.BaseClient> void dispatchRequest(ApiMethods.Call<? extends Result, A> request) throws DeadObjectException {
        owner.client.requestTracker.track(request);
        Api.Client client = owner.client.getClient(request.getClientKey());
        if (!client.isConnected() && owner.failedConnections.containsKey(request.getClientKey())) {
            request.setFailedResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        } else {
            ((ApiMethods.Call) request).run(client instanceof ClientAdapter ? ((ClientAdapter) client).getClient() : client);
        }
    }

    @Override
    public <A extends Api.BaseClient, T extends ApiMethods.Call<? extends Result, A>> T execute(T request) {
        try {
            dispatchRequest(request);
        } catch (DeadObjectException e) {
            // Suspension with cause 1 goes through a posted state update rather than running
            // inline.
            owner.post(new ClientConnectionState.StateUpdate(this) {
                           @Override
                           public void run() { DirectConnectionManager.this.onConnectionSuspended(1); }
            });
        }
        return request;
    }

    @Override
    public void connectStart() {

    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        owner.applyResult(null);
        owner.callbacks.onConnectionSuspended(cause, this.resuming);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult, Api<?> client, boolean fromHub) {

    }

    /**
     * Returns true, clearing the owner's result, only when no resume is in progress and no
     * disconnect is pending. Otherwise it notifies the disconnect listeners once and returns
     * false.
     */
    @Override
    public boolean tryResume() {
        boolean completed = true;
        if (resuming) {
            completed = false;
        } else if (owner.client.hasPendingDisconnect()) {
            resuming = true;
            for (DisconnectListener listener : owner.client.disconnectListeners) {
                listener.onDisconnecting();
            }
            completed = false;
        } else {
            owner.applyResult(null);
        }

        return completed;
    }

    @Override
    public void cancelResume() {
        if (resuming) {
            resuming = false;
            owner.post(new ClientConnectionState.StateUpdate(this) {
                            @Override
                            public void run() { DirectConnectionManager.this.owner.callbacks.onConnected(null); }
            });

        }
    }

    /**
     * Releases the tracked requests and calls tryResume() again, which can complete now that
     * resuming is cleared.
     */
    void finishResume() {
        if (resuming) {
            resuming = false;
            owner.client.requestTracker.release();
            tryResume();
        }
    }
}
