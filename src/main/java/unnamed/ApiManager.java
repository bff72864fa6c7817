/*
 * Process-wide singleton whose methods all hold its lock. checkAvailability asks each API's
 * client, or the package manager about the services package, whether the API is usable. It stores
 * each result under the API's key and returns a task already completed. reportFailure writes one
 * failure onto every key that registered collectors still wait for, and getResolution later hands
 * out that result's resolution. pause hides resolutions until refresh, which also forgets every
 * stored result.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks whether APIs are usable on this device and keeps each API key's latest result, for the
 * resolutions handed to failed requests.
 */
public class ApiManager {
    public static final Status CLEARED_STATUS = new Status(CommonStatusCodes.ERROR, "The pending result was cleared");
    static final String SERVICES_PACKAGE = "com.google.android.gms";

    private static final ApiManager INSTANCE = new ApiManager();

    private final Map<ApiKey<?>, ConnectionResult> latestResults = new HashMap<>();
    private final Set<ApiKeyCollector> collectors = new HashSet<>();
    private boolean paused;

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Completes with success when every API is usable, else with an AvailabilityException that
     * maps each API key to its result.
     */
    public synchronized TaskResult<Void> checkAvailability(Iterable<? extends ConnectedApi<?>> apis) {
        Map<ApiKey<?>, ConnectionResult> results = new ArrayMap<>();
        boolean allUsable = true;
        for (ConnectedApi<?> api : apis) {
            Api.Client client = api.getClient();
            // Connected clients, and clients that need no availability check, count as usable
            // without asking the package manager.
            ConnectionResult result = client.isConnected() || !client.requiresAvailability()
                    ? ConnectionResult.SUCCESS : servicesResult(api.context.getPackageManager());
            // One unusable API fails the check, but every API is still checked and recorded.
            allUsable &= result.isSuccess();
            results.put(api.getApiKey(), result);
            latestResults.put(api.getApiKey(), result);
        }
        TaskResult<Void> task = new TaskResult<>();
        // The task completes at once: with null when all APIs are usable, otherwise with an
        // exception holding every result, successes included.
        task.complete(allUsable ? null : new AvailabilityException(results));
        return task;
    }

    // What the device says of the services package: 1 when missing, 3 when disabled.
    private static ConnectionResult servicesResult(PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(SERVICES_PACKAGE, 0).enabled
                    ? ConnectionResult.SUCCESS : new ConnectionResult(3);
        } catch (PackageManager.NameNotFoundException e) {
            return new ConnectionResult(1);
        }
    }

    // Null while paused, or when the key's latest result has no resolution.
    public synchronized PendingIntent getResolution(ApiKey<?> key, int sessionId) {
        ConnectionResult result = latestResults.get(key);
        return paused || result == null ? null : result.resolution;
    }

    // Keeps the failure for every key that a registered collector is waiting for.
    public synchronized void reportFailure(ConnectionResult result, int sessionId) {
        // Each pending key of every collector gets the same result, replacing an earlier one. With
        // no collectors, nothing is stored.
        for (ApiKeyCollector collector : collectors) {
            for (ApiKey<?> key : collector.getPendingKeys()) {
                latestResults.put(key, result);
            }
        }
    }

    public synchronized void register(ApiKeyCollector collector) {
        collectors.add(collector);
    }

    public synchronized void unregister(ApiKeyCollector collector) {
        collectors.remove(collector);
    }

    public synchronized void refresh() {
        // With the map empty, getResolution returns null until a check or a failure stores results
        // again.
        latestResults.clear();
        paused = false;
    }

    public synchronized void pause() {
        paused = true;
    }
}
