/*
 * Tests set FakeClient's public flags to steer what the code under test sees, and Call.run reads
 * the same flags to choose between success, a held request and a DeadObjectException. Every status
 * a Call receives goes, in order, into its statuses list, so tests read the outcome from there.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** A client, a request and a connection listener that record what happens to them. */
class TestApis {
    /** Records "connected", "suspended <cause>" and each failure's result, in order. */
    static class Recorder implements ApiClient.ConnectionListener {
        /**
         * Holds Strings for callbacks and the ConnectionResult objects themselves for failures,
         * which is why it is typed List<Object>.
         */
        final List<Object> told = new ArrayList<>();

        @Override
        public void onConnected(Bundle hint) {
            told.add("connected");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            told.add("suspended " + cause);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            told.add(result);
        }
    }

    /**
     * Its fields are plain and read directly; availability starts true and every other flag starts
     * false.
     */
    static class FakeClient implements Api.Client {
        final List<Call> ran = new ArrayList<>();
        boolean connected;
        boolean signIn;
        boolean availability = true;
        boolean dead;
        boolean hold;

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean requiresSignIn() {
            return signIn;
        }

        @Override
        public boolean requiresAvailability() {
            return availability;
        }
    }

    static class Call extends ApiMethods.Call<Result, FakeClient> {
        final List<Status> statuses = new ArrayList<>();

        Call(Api.ClientKey<FakeClient> key) {
            super(key);
            // The listener is added in the constructor so that no status delivered to the call is
            // missed.
            addStatusListener(statuses::add);
        }

        @Override
        public void run(FakeClient client) throws DeadObjectException {
            if (client.dead) {
                throw new DeadObjectException();
            }
            // The call is added to ran before the hold check, so a held call still counts as run.
            client.ran.add(this);
            if (!client.hold) {
                setResult(() -> Status.RESULT_SUCCESS);
            }
        }

        /**
         * Reads only the first status, and throws IndexOutOfBoundsException if none has arrived.
         */
        int code() {
            return statuses.get(0).getStatusCode();
        }
    }
}
