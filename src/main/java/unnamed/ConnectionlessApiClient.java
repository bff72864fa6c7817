/*
 * Tracks whether each client's API is usable by asking the shared ApiManager for availability
 * checks instead of keeping connections open. connect() starts a check of all clients, and
 * InitialResultCallback stores a result per API key, picks a failure, and then either runs the
 * queued requests or reports the failure to connectionHelper. execute() queues requests while that
 * first check is pending; after it, execute() hands each request to its ConnectedApi, or fails it
 * early when sign-in is known to be needed. onSuspend() and connectWith() update the results of
 * the auto-managed clients through pendingResults. The injected lock guards all shared state, and
 * its condition lets blockingConnect() wait for the first check.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Client that checks the availability of its APIs instead of holding connections to them.
 */
public class ConnectionlessApiClient implements ApiClientDelegate {
    // Requests that are waiting for the availability check to finish.
    private final Queue<ApiMethods.Call<?, ?>> pendingRequests;
    /**
     * One entry per client key given in clients; execute() looks requests up here, so every
     * request's key must be present.
     */
    private final Map<Api.ClientKey<?>, ConnectedApi<?>> clientsByKey;
    /**
     * Subset of clientsByKey whose client reports requiresSignIn(); connectWith() re-checks only
     * these, and onSuspend() marks only these with code 4.
     */
    private final Map<Api.ClientKey<?>, ConnectedApi<?>> autoManagedClients;
    private final ClientSettings clientSettings;
    /**
     * Per-Api flag read by needsSignIn() and pickFailureResult(); the constructor also builds its
     * client-key to Api lookup from these keys.
     */
    private final Map<Api<?>, Boolean> requiresSignIn;
    /**
     * When true, a code 4 result makes execute() fail matching requests early, and
     * pickFailureResult() ranks that result as a sign-in error.
     */
    private final boolean signInRequired;
    private final ApiClientImpl connectionHelper;
    private final ApiAvailability apiAvailability;
    private final Looper looper;

    /**
     * Supplied by the caller. areAllSignInResolved() calls getResult() while holding it, and
     * getResult() locks it again, so it must be reentrant.
     */
    private final Lock lock;
    private final Condition condition;

    // Availability result per API key; null until the first check has completed.
    private Map<ApiKey<?>, ConnectionResult> currentResults;

    // Results for the auto-managed clients, merged into the current results once those are known.
    private Map<ApiKey<?>, ConnectionResult> pendingResults;

    // Null while connecting or after a successful check.
    private ConnectionResult failureResult;

    /**
     * Callback of the latest connectWith() check; onSuspend() and disconnect() release it so that
     * its listener still completes.
     */
    private ConnectionResultCallback pendingCallback;
    /**
     * Set by connect() and cleared by disconnect() or a failed first check; result callbacks that
     * arrive while it is false change no results.
     */
    private boolean started;
    private final boolean partialResults;
    private final ApiManager apiManager;

    public ConnectionlessApiClient(Context context, Lock lock, Looper looper,
            ApiAvailability availability, Map<Api.ClientKey<?>, Api.Client> clients,
            ClientSettings clientSettings, Map<Api<?>, Boolean> requiresSignIn,
            Api.ClientBuilder<? extends SignInClient, SignInOptions> signInClientBuilder, ArrayList<ApiCallbacks> apiCallbacks,
            ApiClientImpl connectionHelper, boolean signInRequired) {
        this.pendingRequests = new LinkedList<>();
        this.clientsByKey = new HashMap<>();
        this.autoManagedClients = new HashMap<>();
        this.lock = lock;
        this.looper = looper;
        this.condition = lock.newCondition();
        this.apiAvailability = availability;
        this.connectionHelper = connectionHelper;
        this.requiresSignIn = requiresSignIn;
        this.clientSettings = clientSettings;
        this.signInRequired = signInRequired;

        // Reverse lookup from client key to its Api, built from the keys of requiresSignIn.
        Map<Api.ClientKey<?>, Api<?>> apisByKey = new HashMap<>();
        for (Api<?> api : requiresSignIn.keySet()) {
            apisByKey.put(api.getClientKey(), api);
        }
        // If two callbacks name the same Api, the later one wins.
        Map<Api<?>, ApiCallbacks> callbacksByApi = new HashMap<>();
        for (ApiCallbacks callbacks : apiCallbacks) {
            callbacksByApi.put(callbacks.api, callbacks);
        }
        // These three flags decide partialResults below.
        boolean hasAnyAvailabilityRequirement = false;
        boolean hasUnflaggedAvailabilityRequirement = false;
        boolean allRequireAvailability = true;
        for (Map.Entry<Api.ClientKey<?>, Api.Client> entry : clients.entrySet()) {
            Api<?> api = apisByKey.get(entry.getKey());
            Api.Client client = entry.getValue();
            if (client.requiresAvailability()) {
                hasAnyAvailabilityRequirement = true;
                if (!this.requiresSignIn.get(api)) {
                    hasUnflaggedAvailabilityRequirement = true;
                }
            } else {
                allRequireAvailability = false;
            }
            ApiCallbacks callbacks = callbacksByApi.get(api);
            // callbacks is null when no ApiCallbacks names this Api.
            ConnectedApi<?> info = new ConnectedApi<>(context, api, looper, client, callbacks, clientSettings, signInClientBuilder);
            this.clientsByKey.put(entry.getKey(), info);
            if (client.requiresSignIn()) {
                this.autoManagedClients.put(entry.getKey(), info);
            }
        }
        // Partial results apply only when some clients need availability, some do not, and every
        // one that does is flagged in requiresSignIn. Example: client A requires availability and
        // is flagged true, and client B does not require it; the flags end as true, false, false,
        // so partialResults is true. With A's flag false it would be false.
        this.partialResults = hasAnyAvailabilityRequirement && !allRequireAvailability && !hasUnflaggedAvailabilityRequirement;
        this.apiManager = ApiManager.getInstance();
    }

    /**
     * Returns null before the first check has stored results, or for a key that is not among the
     * clients.
     */
    @Nullable
    private ConnectionResult getResult(@NonNull Api.ClientKey<?> key) {
        lock.lock();
        try {
            ConnectedApi<?> info = clientsByKey.get(key);
            if (currentResults == null || info == null) {
                return null;
            }
            return currentResults.get(info.getApiKey());
        } finally {
            lock.unlock();
        }
    }

    /**
     * True for a failure with no resolution, on a flagged Api whose client needs availability,
     * with a resolvable error code. The result callbacks store code 16 in place of such results.
     */
    private boolean needsSignIn(ConnectedApi<?> info, ConnectionResult result) {
        return !result.isSuccess() && !result.hasResolution() && requiresSignIn.get(info.getApi())
                && info.getClient().requiresAvailability() && apiAvailability.isResolvable(result.getErrorCode());
    }

    /**
     * While the first check is pending the request is queued. When signInRequired is set, a
     * request whose API last reported code 4 is failed at once, without being tracked or reaching
     * its client. Otherwise the call returned by the client replaces the argument.
     */
    @Override
    public <A extends Api.BaseClient, T extends ApiMethods.Call<? extends Result, A>> T execute(@NonNull T request) {
        lock.lock();
        try {
            // A queued request is returned as given; drainQueue() runs it after a successful first
            // check.
            if (isConnecting()) {
                pendingRequests.add(request);
                return request;
            }
        } finally {
            lock.unlock();
        }
        // Runs outside the lock; getResult() takes the lock again only briefly.
        if (!signInRequired || !tryFailRequest(request)) {
            connectionHelper.requestTracker.track(request);
            request = clientsByKey.get(request.getClientKey()).execute(request);
        }
        return request;
    }

    // Fails the request right away when its API is known to need sign-in.
    private <T extends ApiMethods.Call<? extends Result, ? extends Api.BaseClient>> boolean tryFailRequest(@NonNull T request) {
        boolean completed = false;
        Api.ClientKey<?> key = request.getClientKey();
        ConnectionResult result = getResult(key);
        // Before the first check the result is null, so no request is failed early.
        if (result != null && result.getErrorCode() == 4) {
            // The resolution comes from the ApiManager for this client's API key and the helper's
            // session id.
            request.setFailedResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED,
                    null, apiManager.getResolution(clientsByKey.get(key).getApiKey(), connectionHelper.getSessionId())));
            completed = true;
        }
        return completed;
    }

    /**
     * Marks every auto-managed client with code 4 and releases any pending connectWith() callback.
     * With signInRequired set, execute() then fails requests for these APIs early.
     */
    @Override
    public void onSuspend() {
        lock.lock();
        try {
            apiManager.pause();
            if (pendingCallback != null) {
                pendingCallback.release();
                pendingCallback = null;
            }
            // An existing pendingResults map is reused, so its entries for other keys stay.
            if (pendingResults == null) {
                pendingResults = new ArrayMap<>(autoManagedClients.size());
            }
            // One shared instance for all keys.
            ConnectionResult suspended = new ConnectionResult(4);
            for (ConnectedApi<?> info : autoManagedClients.values()) {
                pendingResults.put(info.getApiKey(), suspended);
            }
            // Before the first check finishes, the marks wait in pendingResults, and
            // InitialResultCallback merges them when the check arrives.
            if (currentResults != null) {
                currentResults.putAll(pendingResults);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void connect() {
        lock.lock();
        try {

            // A second call while started is ignored; after disconnect() or a failed first check,
            // a call starts over.
            if (started) {
                return;
            }
            started = true;
            // Clearing currentResults while started is set makes isConnecting() true, so execute()
            // queues requests from here on.
            currentResults = null;
            pendingResults = null;
            pendingCallback = null;
            failureResult = null;

            apiManager.refresh();
            // The result callback runs on the looper thread, not under this call's lock.
            apiManager.checkAvailability(clientsByKey.values()).addOnCompleteListener(new LooperExecutor(looper), new InitialResultCallback());
        } finally {
            lock.unlock();
        }

    }


    /**
     * Before the first check getResult() returns null, so this returns false; with no auto-managed
     * clients, it returns true once started with signInRequired set.
     */
    public boolean areAllSignInResolved() {
        lock.lock();
        try {
            if (started) {
                if (signInRequired) {
                    for (Api.ClientKey<?> key : autoManagedClients.keySet()) {
                        ConnectionResult result = getResult(key);
                        if (result == null || !result.isSuccess()) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    // Returns the failure of the API with the lowest priority value, or null if every API is usable.
    // Callers hold the lock.
    @Nullable
    private ConnectionResult pickFailureResult() {
        ConnectionResult connectError = null;

        int errorPriority = 0;
        ConnectionResult signInError = null;
        int signInPriority = 0;
        for (ConnectedApi<?> info : clientsByKey.values()) {
            Api<?> api = info.getApi();
            ApiKey<?> key = info.getApiKey();
            ConnectionResult result = currentResults.get(key);
            if (result.isSuccess()) {
                continue;
            }
            if (requiresSignIn.get(api) &&
                    !result.hasResolution() && !apiAvailability.isResolvable(result.getErrorCode())) {
                continue;
            }
            // Code 4 counts as a sign-in error only when signInRequired is set; otherwise it
            // competes with the other errors.
            if (result.getErrorCode() == 4 && signInRequired) {
                int priority = api.getClientBuilder().getPriority();
                if (signInError == null || signInPriority > priority) {
                    signInError = result;
                    signInPriority = priority;
                }
            } else {
                int priority = api.getClientBuilder().getPriority();
                if (connectError == null || errorPriority > priority) {
                    connectError = result;
                    errorPriority = priority;
                }
            }
        }
        // Example: a connect error with priority 2 and a sign-in error with priority 1 give 2 > 1,
        // so the sign-in error is returned; with equal priorities the connect error wins. When
        // only sign-in errors exist, connectError is null and null is returned, so those errors
        // alone never fail the connection.
        if (connectError == null || signInError == null || errorPriority <= signInPriority) {
            return connectError;
        } else {
            return signInError;
        }
    }

    @Nullable
    public ConnectionResult getResultFor(@NonNull Api<?> api) {
        return getResult(api.getClientKey());
    }

    @Override
    public void disconnect() {
        lock.lock();
        try {
            // Clearing started makes late result callbacks skip their results and ends
            // isConnecting(). blockingConnect() waiters then wake and, with neither results nor a
            // failure left, get code 13.
            started = false;
            currentResults = null;
            pendingResults = null;

            if (pendingCallback != null) {
                pendingCallback.release();
                pendingCallback = null;
            }
            failureResult = null;
            while (!pendingRequests.isEmpty()) {
                ApiMethods.Call<?, ?> request = pendingRequests.remove();
                request.setResultListener(null);
                request.cancel();
            }
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    /**
     * Loops because await() can wake spuriously, and stops once the first check has stored results
     * or started was cleared. An interrupt restores the thread's interrupt flag and returns code
     * 15.
     */
    @Override
    public ConnectionResult blockingConnect() {
        connect();
        // Awaiting the condition needs the lock.
        lock.lock();
        try {
            while (isConnecting()) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return new ConnectionResult(15, null);
                }
            }
            if (isConnected()) {
                return ConnectionResult.SUCCESS;
            } else if (failureResult != null) {
                return failureResult;
            } else {
                return new ConnectionResult(13, null);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean connectWith(CompletionListener listener) {
        lock.lock();
        try {
            // While the first check is pending, areAllSignInResolved() is false, so a check can
            // start even then.
            if (!started || areAllSignInResolved()) {
                return false;
            }
            apiManager.refresh();
            // An earlier pendingCallback is replaced without release; its own onResult() still
            // completes its listener.
            pendingCallback = new ConnectionResultCallback(listener);
            apiManager.checkAvailability(autoManagedClients.values()).addOnCompleteListener(new LooperExecutor(looper), pendingCallback);

        } finally {
            lock.unlock();
        }
        return true;
    }

    @Override
    public boolean isConnected() {
        lock.lock();
        try {
            // A failed first check leaves results set but failureResult non-null, so this stays
            // false.
            return currentResults != null && failureResult == null;
        } finally {
            lock.unlock();
        }
    }

    public boolean isConnecting() {
        lock.lock();
        try {
            return currentResults == null && started;
        } finally {
            lock.unlock();
        }
    }

    // Receives the availability results of the auto-managed clients.
    class ConnectionResultCallback implements TaskCallback<Void> {
        private CompletionListener listener;

        ConnectionResultCallback(CompletionListener listener) {
            this.listener = listener;
        }

        /**
         * Completes the listener without applying any results, for a check whose outcome is no
         * longer wanted.
         */
        void release() {
            listener.onComplete();
        }

        @Override
        public void onResult(@NonNull TaskResult<Void> result) {
            lock.lock();
            try {
                if (!started) {
                    listener.onComplete();
                    return;
                }
                if (result.isSuccessful()) {
                    pendingResults = new ArrayMap<>(autoManagedClients.size());
                    for (ConnectedApi<?> info : autoManagedClients.values()) {
                        pendingResults.put(info.getApiKey(), ConnectionResult.SUCCESS);
                    }
                } else {
                    if (result.getException() instanceof AvailabilityException) {
                        AvailabilityException ex = (AvailabilityException) result.getException();
                        // Applies the same code 16 substitution as the first check, limited to the
                        // auto-managed clients.
                        if (partialResults) {
                            pendingResults = new ArrayMap<>(autoManagedClients.size());
                            for (ConnectedApi<?> info : autoManagedClients.values()) {
                                ApiKey<?> key = info.getApiKey();
                                ConnectionResult clientResult = ex.getConnectionResult(info);
                                if (needsSignIn(info, clientResult)) {
                                    pendingResults.put(key, new ConnectionResult(16));
                                } else {
                                    pendingResults.put(key, clientResult);
                                }
                            }
                        } else {
                            // Without partial results, the exception's whole result map is kept as
                            // reported.
                            pendingResults = ex.getResults();
                        }
                    } else {
                        Log.e("ConnectionlessGAC", "Unexpected availability exception", result.getException());
                        // An empty map merges nothing, so earlier results stay. It stays
                        // writable for onSuspend().
                        pendingResults = new ArrayMap<>();
                    }
                }
                // Results merge here only after a successful first check. A failure found at this
                // point blocks the drain and the signal, but failureResult keeps its value.
                if (isConnected()) {
                    currentResults.putAll(pendingResults);
                    if (pickFailureResult() == null) {
                        updateScopeSet();
                        drainQueue();
                        condition.signalAll();
                    }
                }
                // The listener is completed whether the check succeeded or failed.
                listener.onComplete();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Collects the required scopes plus the optional scopes of each API whose result is success;
     * with no ClientSettings the set is empty. Callers hold the lock.
     */
    private void updateScopeSet() {
        if (clientSettings == null) {
            connectionHelper.requestedScopes = Collections.emptySet();
        } else {
            Set<String> scopes = new HashSet<>(clientSettings.getRequiredScopes());
            Map<Api<?>, ClientSettings.OptionalApiSettings> optionalSettings = clientSettings.getOptionalApiSettings();
            for (Api<?> api : optionalSettings.keySet()) {
                ConnectionResult result = getResultFor(api);
                if (result != null && result.isSuccess()) {
                    scopes.addAll(optionalSettings.get(api).scopes);
                }
            }
            connectionHelper.requestedScopes = scopes;
        }
    }

    /**
     * isConnecting() is false by now, so execute() runs each request instead of queueing it again;
     * the helper hears of the connection only after the queue is empty.
     */
    private void drainQueue() {

        while (!pendingRequests.isEmpty()) {
            execute(pendingRequests.remove());
        }
        connectionHelper.onConnected(null);
    }

    // Receives the availability results of all clients after connect().
    class InitialResultCallback implements TaskCallback<Void> {
        private InitialResultCallback() {
        }

        @Override
        public void onResult(@NonNull TaskResult<Void> result) {
            lock.lock();
            try {
                // A callback that arrives after disconnect() changes nothing.
                if (!started) {
                    return;
                }
                if (result.isSuccessful()) {
                    currentResults = new ArrayMap<>(clientsByKey.size());
                    for (ConnectedApi<?> info : clientsByKey.values()) {
                        currentResults.put(info.getApiKey(), ConnectionResult.SUCCESS);
                    }
                } else {
                    if (result.getException() instanceof AvailabilityException) {
                        AvailabilityException ex = (AvailabilityException) result.getException();
                        if (partialResults) {
                            currentResults = new ArrayMap<>(clientsByKey.size());
                            for (ConnectedApi<?> info : clientsByKey.values()) {
                                ApiKey<?> key = info.getApiKey();
                                ConnectionResult clientResult = ex.getConnectionResult(info);
                                if (needsSignIn(info, clientResult)) {
                                    currentResults.put(key, new ConnectionResult(16));
                                } else {
                                    currentResults.put(key, clientResult);
                                }
                            }
                        } else {
                            currentResults = ex.getResults();
                        }
                        failureResult = pickFailureResult();
                    } else {
                        Log.e("ConnectionlessGAC", "Unexpected availability exception", result.getException());
                        // An unexpected error leaves an empty result map, with code 8 as the
                        // failure.
                        currentResults = new ArrayMap<>();
                        failureResult = new ConnectionResult(8);
                    }
                }
                // Results that onSuspend() or connectWith() stored earlier override the fresh ones
                // for their keys, and the failure is chosen again.
                if (pendingResults != null) {
                    currentResults.putAll(pendingResults);
                    failureResult = pickFailureResult();
                }
                if (failureResult == null) {
                    updateScopeSet();
                    drainQueue();
                } else {
                    // Clearing started ends isConnecting(), so blockingConnect() returns
                    // failureResult and a later connect() can retry.
                    started = false;
                    connectionHelper.onConnectionFailed(failureResult);
                }
                // Wakes blockingConnect() after both success and failure.
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }
    }
}
