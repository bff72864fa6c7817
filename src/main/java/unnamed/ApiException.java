/*
 * Failed call whose message joins the status code and message: code 13 with message "x" gives "13:
 * x".
 */
package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * A failed API call, carrying its status.
 */
public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
    }
}
