/*
 * Holds the scopes a client needs in every case and, for each optional API, its own settings with
 * the scopes it adds.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * The scopes a client asks for: those it always needs, and those of each optional API.
 */
public class ClientSettings {
    private final Set<String> requiredScopes;
    /**
     * The getters hand out these same set and map objects, so changes a caller makes to them are
     * seen by every later reader.
     */
    private final Map<Api<?>, OptionalApiSettings> optionalApiSettings;

    public ClientSettings(Set<String> requiredScopes, Map<Api<?>, OptionalApiSettings> optionalApiSettings) {
        this.requiredScopes = requiredScopes;
        this.optionalApiSettings = optionalApiSettings;
    }

    public Set<String> getRequiredScopes() {
        return requiredScopes;
    }

    public Map<Api<?>, OptionalApiSettings> getOptionalApiSettings() {
        return optionalApiSettings;
    }

    public static class OptionalApiSettings {
        public final Set<String> scopes;

        public OptionalApiSettings(Set<String> scopes) {
            this.scopes = scopes;
        }
    }
}
