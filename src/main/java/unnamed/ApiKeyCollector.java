package unnamed;

public class ApiKeyCollector extends LifecycleHelper {
    private ApiManager taskRunner = ApiManager.getInstance();

    private ArraySetCompat<ApiKey<?>> pendingKeys = new ArraySetCompat<>();

    @Override
    public void start() {
        super.start();
        if (!pendingKeys.isEmpty()) {
            taskRunner.register(this);
        }
    }

    @Override
    protected void onError(ConnectionResult getApis, int howCalledApi) {
        taskRunner.reportFailure(getApis, howCalledApi);
    }

    @Override
    public void stop() {
        super.stop();
        taskRunner.unregister(this);
    }

    @Override
    protected void cancel() {
        taskRunner.refresh();
    }

    ArraySetCompat<ApiKey<?>> getPendingKeys() {
        return this.pendingKeys;
    }

    protected ApiKeyCollector() {
        super(null);
    }
}
