/*
 * Holds, as a public final field, the API these connection callbacks belong to.
 */
package unnamed;

/**
 * The connection callbacks given for one API.
 */
public class ApiCallbacks {
    public final Api<?> api;

    public ApiCallbacks(Api<?> api) {
        this.api = api;
    }
}
