/*
 * Keeps every request that has been handed to track until it gets a result, and can fail all the
 * ones still waiting with a canceled status. A listener set on each request removes it once its
 * result is set.
 */
package unnamed;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the requests that have no result yet; each leaves once its result is set.
 */
public class PendingResultTracker {
    public static final Status CANCELED_STATUS = new Status(CommonStatusCodes.CANCELED, "The request was canceled");

    /**
     * Weak keys let a request that nothing else holds drop out without a result; the synchronized
     * wrapper guards single calls but not iteration.
     */
    final Set<BasePendingResult<?>> tracked =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<BasePendingResult<?>, Boolean>()));

    private final ResultListener untrack = new ResultListener() {
        @Override
        public void onResultSet(BasePendingResult<?> result) {
            tracked.remove(result);
        }
    };

    void track(ApiMethods.Call<?, ?> request) {
        tracked.add(request);
        // Replaces any result listener the request already had.
        request.setResultListener(untrack);
    }

    // Fails every request still tracked.
    public void release() {
        ArrayList<BasePendingResult<?>> pending;
        synchronized (tracked) {
            // Copied under the set's own lock, because iterating the wrapper needs it. The loop
            // runs over the copy, so removals made while it runs, such as by the untrack listener,
            // can't disturb it.
            pending = new ArrayList<>(tracked);
        }
        for (BasePendingResult<?> result : pending) {
            result.forceFailure(CANCELED_STATUS);
        }
    }

    public interface ResultListener {
        void onResultSet(BasePendingResult<?> result);
    }
}
