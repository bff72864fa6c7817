/*
 * Any value a request can end with exposes its Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * The value a request ends with.
 */
public interface Result {
    Status getStatus();
}
