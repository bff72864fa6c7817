package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** A client and a request that record what happens to them. */
class TestApis {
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
            addStatusListener(statuses::add);
        }

        @Override
        public void run(FakeClient client) throws DeadObjectException {
            if (client.dead) {
                throw new DeadObjectException();
            }
            client.ran.add(this);
            if (!client.hold) {
                setResult(() -> Status.RESULT_SUCCESS);
            }
        }

        int code() {
            return statuses.get(0).getStatusCode();
        }
    }
}
