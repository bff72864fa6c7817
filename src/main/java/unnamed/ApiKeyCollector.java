/*
 * Ties pendingKeys to the shared ApiManager's lifecycle. start() registers this collector only
 * when keys are already pending, while stop() always unregisters it. Errors become failure reports
 * with their session id, and cancel() asks the manager to refresh. Other code adds keys through
 * the set that getPendingKeys() returns.
 */
package unnamed;

public class ApiKeyCollector extends LifecycleHelper {
    private ApiManager apiManager = ApiManager.getInstance();

    private ArraySetCompat<ApiKey<?>> pendingKeys = new ArraySetCompat<>();

    @Override
    public void start() {
        super.start();
        if (!pendingKeys.isEmpty()) {
            apiManager.register(this);
        }
    }

    @Override
    protected void onError(ConnectionResult result, int sessionId) {
        apiManager.reportFailure(result, sessionId);
    }

    @Override
    public void stop() {
        super.stop();
        apiManager.unregister(this);
    }

    @Override
    protected void cancel() {
        apiManager.refresh();
    }

    ArraySetCompat<ApiKey<?>> getPendingKeys() {
        return this.pendingKeys;
    }

    protected ApiKeyCollector() {
        super(null);
    }
}
