/*
 * Decides whether a user can fix an availability error by matching the code against a fixed set.
 */
package unnamed;

/**
 * Tells which availability errors a user can resolve.
 */
public class ApiAvailability {
    // 1 service missing, 2 update required, 3 disabled, 9 invalid.
    public boolean isResolvable(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
