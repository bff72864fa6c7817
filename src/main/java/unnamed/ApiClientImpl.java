/*
 * Holds one client session's state: client keys mapped to clients, the tracker of pending
 * requests, the requested scopes and the connection listeners. Each instance takes a process-wide
 * increasing session id. Connection events go to every listener in the order added.
 */
package unnamed;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state shared by a client's connection strategies: its clients, the requests in flight, the
 * scopes asked for, and the listeners told of the connection.
 */
public class ApiClientImpl {
    private static int sessions;

    final PendingResultTracker requestTracker = new PendingResultTracker();
    Set<String> requestedScopes = Collections.emptySet();
    final List<DisconnectListener> disconnectListeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let listeners be added while an event is being delivered. The loop keeps
     * using the list as it was when the loop began.
     */
    private final List<ApiClient.ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Api.ClientKey<?>, Api.Client> clients;
    private final int sessionId;

    public ApiClientImpl(Map<Api.ClientKey<?>, Api.Client> clients) {
        this.clients = clients;
        synchronized (ApiClientImpl.class) {
            // The class lock gives concurrent constructions distinct ids: 1, 2, 3 and so on.
            sessionId = ++sessions;
        }
    }

    public int getSessionId() {
        return sessionId;
    }

    public Api.Client getClient(Api.ClientKey<?> key) {
        return clients.get(key);
    }

    // A disconnect waits while requests are still tracked.
    boolean hasPendingDisconnect() {
        return !requestTracker.tracked.isEmpty();
    }

    public void addListener(ApiClient.ConnectionListener listener) {
        listeners.add(listener);
    }

    void onConnected(Bundle connectionHint) {
        for (ApiClient.ConnectionListener listener : listeners) {
            listener.onConnected(connectionHint);
        }
    }

    void onConnectionFailed(ConnectionResult result) {
        for (ApiClient.ConnectionListener listener : listeners) {
            listener.onConnectionFailed(result);
        }
    }

    void onConnectionSuspended(int cause, boolean resuming) {
        for (ApiClient.ConnectionListener listener : listeners) {
            listener.onConnectionSuspended(cause);
        }
    }
}
