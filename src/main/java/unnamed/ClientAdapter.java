/*
 * Forwards every Client query to the wrapped client, so the connected, sign-in and availability
 * answers are always the wrapped client's. getClient returns the wrapped client itself.
 */
package unnamed;

/**
 * Wraps a client; requests run on the wrapped one.
 */
public class ClientAdapter implements Api.Client {
    private final Api.Client client;

    public ClientAdapter(Api.Client client) {
        this.client = client;
    }

    public Api.Client getClient() {
        return client;
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public boolean requiresSignIn() {
        return client.requiresSignIn();
    }

    @Override
    public boolean requiresAvailability() {
        return client.requiresAvailability();
    }
}
