/*
 * Pairs the builder that gives an API its priority with the key under which its connected client
 * is looked up. Clients answer whether they are connected and whether they need sign-in or an
 * availability check. A key has no fields, so every ClientKey instance is its own identity.
 */
package unnamed;

/**
 * Describes one API: the key its client is found under and the builder that gives its priority.
 */
public class Api<O> {
    private final ClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> clientKey;

    public Api(ClientBuilder<?, O> clientBuilder, ClientKey<?> clientKey) {
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    public ClientKey<?> getClientKey() {
        return clientKey;
    }

    public ClientBuilder<?, O> getClientBuilder() {
        return clientBuilder;
    }

    /**
     * Identifies the client of one API; compared by identity.
     */
    public static final class ClientKey<C extends BaseClient> {
    }

    public interface BaseClient {
    }

    public interface Client extends BaseClient {
        boolean isConnected();

        boolean requiresSignIn();

        boolean requiresAvailability();
    }

    /**
     * Lower priority values win when failures are compared.
     */
    public static class ClientBuilder<T extends Client, O> {
        private final int priority;

        public ClientBuilder(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }
}
