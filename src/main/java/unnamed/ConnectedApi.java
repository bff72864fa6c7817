/*
 * Pairs one API with its client and the key built from that API. execute runs a request directly
 * on that client and returns the same request. The settings, callbacks, looper and sign-in builder
 * passed to the constructor are not kept.
 */
package unnamed;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * One API of a ConnectionlessApiClient with its client; requests run straight on that client.
 */
public class ConnectedApi<O> {
    final Context context;
    private final Api<O> api;
    private final Api.Client client;
    private final ApiKey<O> apiKey;

    public ConnectedApi(Context context, Api<O> api, Looper looper, Api.Client client, ApiCallbacks callbacks,
            ClientSettings clientSettings, Api.ClientBuilder<? extends SignInClient, SignInOptions> signInBuilder) {
        this.context = context;
        this.api = api;
        this.client = client;
        // Built once here, so every call to getApiKey returns the same key object.
        this.apiKey = new ApiKey<>(api);
    }

    public Api<O> getApi() {
        return api;
    }

    public Api.Client getClient() {
        return client;
    }

    public ApiKey<O> getApiKey() {
        return apiKey;
    }

    @SuppressWarnings("unchecked")
    public <A extends Api.BaseClient, T extends ApiMethods.Call<? extends Result, A>> T execute(T request) {
        try {
            // An unchecked cast: a request that expects a different client type fails with
            // ClassCastException here. That exception is not caught.
            request.run((A) client);
        } catch (DeadObjectException e) {
            // When the remote process has died, the request ends with an INTERNAL_ERROR status
            // that carries the exception's message.
            request.setFailedResult(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage()));
        }
        // The request comes back whether it ran or failed, so callers read its outcome from the
        // request itself.
        return request;
    }
}
