/*
 * Defines Call, a pending request bound to one client key. A runner looks up the client for that
 * key and calls run on it, and a failure is recorded through forceFailure. The status listener
 * added in the constructor passes completion on to whichever result listener is set at that
 * moment.
 */
package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

public final class ApiMethods {
    private ApiMethods() {
    }

    /**
     * A request for the API of one client key. run() does the work on that API's client; the
     * result listener, when set, is told once the result is set.
     */
    public abstract static class Call<R extends Result, A extends Api.BaseClient> extends BasePendingResult<R> {
        private final Api.ClientKey<A> clientKey;
        private PendingResultTracker.ResultListener resultListener;

        protected Call(Api.ClientKey<A> clientKey) {
            this.clientKey = clientKey;
            addStatusListener(new StatusListener() {
                @Override
                public void onComplete(Status status) {
                    // Reading the field once means the null check and the call see the same
                    // listener, even if setResultListener runs in between.
                    PendingResultTracker.ResultListener listener = resultListener;
                    if (listener != null) {
                        listener.onResultSet(Call.this);
                    }
                }
            });
        }

        public Api.ClientKey<A> getClientKey() {
            return clientKey;
        }

        public abstract void run(A client) throws DeadObjectException;

        public void setFailedResult(Status failure) {
            forceFailure(failure);
        }

        public void setResultListener(PendingResultTracker.ResultListener listener) {
            this.resultListener = listener;
        }
    }
}
