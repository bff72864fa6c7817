/*
 * Failed availability check that carries the result for every API checked, keyed by ApiKey.
 * getConnectionResult finds an API through its key, so any key of the same Api instance matches.
 * An API that was not checked gives null.
 */
package unnamed;

import java.util.Map;

/**
 * An availability check in which some API was not usable; holds the result of every API checked.
 */
public class AvailabilityException extends Exception {
    private final Map<ApiKey<?>, ConnectionResult> results;

    public AvailabilityException(Map<ApiKey<?>, ConnectionResult> results) {
        super("Some APIs are not available");
        this.results = results;
    }

    public Map<ApiKey<?>, ConnectionResult> getResults() {
        return results;
    }

    public ConnectionResult getConnectionResult(ConnectedApi<?> api) {
        return results.get(api.getApiKey());
    }
}
