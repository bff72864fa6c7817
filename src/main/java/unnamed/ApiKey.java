/*
 * Key for an Api in result maps. Equality and hash both use the Api's identity, so keys made
 * separately for the same Api instance find the same entry.
 */
package unnamed;

/**
 * Names one API in availability results; two keys of the same Api are equal.
 */
public final class ApiKey<O> {
    private final Api<O> api;

    public ApiKey(Api<O> api) {
        this.api = api;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ApiKey && ((ApiKey<?>) other).api == api;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(api);
    }
}
