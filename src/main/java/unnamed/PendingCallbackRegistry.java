/*
 * Holds pending results and task sources weakly, each with a flag, and fails them on demand.
 * register() adds a result and removes it again once it completes. clearPending() fails only the
 * entries registered as clearable, with the cleared status. cancelAll() fails every entry with the
 * canceled status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PendingCallbackRegistry {
    /**
     * Weak keys let an entry drop out once nothing else holds its result.
     */
    private final Map<BasePendingResult<?>, Boolean> clientCallbacks =
            Collections.synchronizedMap(new WeakHashMap<BasePendingResult<?>, Boolean>());

    private final Map<TaskSource<?>, Boolean> taskCallbacks =
            Collections.synchronizedMap(new WeakHashMap<TaskSource<?>, Boolean>());


    // Fails every registered callback, or only those flagged at registration when allInteractions is false.
    private void notifyListeners(boolean allInteractions, Status status) {
        // Copies are taken under each map's monitor, as iteration over a synchronized map
        // requires. Failures then run on the copies, so completion listeners that remove entries
        // cannot disturb the loop.
        Map<BasePendingResult<?>, Boolean> clientSnapshot;
        synchronized (clientCallbacks) {
            clientSnapshot = new HashMap<>(clientCallbacks);
        }
        Map<TaskSource<?>, Boolean> taskSnapshot;
        synchronized (taskCallbacks) {
            taskSnapshot = new HashMap<>(taskCallbacks);
        }
        for (Map.Entry<BasePendingResult<?>, Boolean> registration : clientSnapshot.entrySet()) {
            if (allInteractions || registration.getValue()) {
                registration.getKey().forceFailure(status);
            }
        }
        for (Map.Entry<TaskSource<?>, Boolean> registration : taskSnapshot.entrySet()) {
            if (allInteractions || registration.getValue()) {
                registration.getKey().setException(new ApiException(status));
            }
        }
    }

    void register(final BasePendingResult<? extends Result> callback, boolean clearable) {
        clientCallbacks.put(callback, clearable);
        callback.addStatusListener(new PendingResult.StatusListener() {
            @Override
            public void onComplete(Status status) {
                PendingCallbackRegistry.this.clientCallbacks.remove(callback);
            }
        });
    }

    boolean hasPending() {
        return !clientCallbacks.isEmpty() || !taskCallbacks.isEmpty();
    }

    public void clearPending() {
        notifyListeners(false, ApiManager.CLEARED_STATUS);
    }

    public void cancelAll() {
        notifyListeners(true, PendingResultTracker.CANCELED_STATUS);
    }
}
