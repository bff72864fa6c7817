/*
 * Gets the requests and connection events that ClientConnectionState forwards to the current
 * stage, and the calls that start or resume a connection.
 */
package unnamed;

import android.os.Bundle;

/**
 * One stage of a client's connection; ClientConnectionState hands calls to the current one.
 */
public interface ConnectionState {
    <A extends Api.BaseClient, T extends ApiMethods.Call<? extends Result, A>> T execute(T request);

    void connectStart();

    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);

    /**
     * Carries the failed API and whether the failure came from the hub.
     */
    void onConnectionFailed(ConnectionResult connectionResult, Api<?> client, boolean fromHub);

    boolean tryResume();

    void cancelResume();
}
