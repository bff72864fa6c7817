/*
 * Checks that clearPending gives CLEARED_STATUS only to calls registered with the flag set, and
 * that cancelAll then gives CANCELED_STATUS to the rest without reporting again to a call that was
 * already cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PendingCallbackRegistryTest {
    @Test
    public void clearPendingFailsOnlyFlaggedAndCancelAllFailsTheRest() {
        PendingCallbackRegistry registry = new PendingCallbackRegistry();
        Api.ClientKey<TestApis.FakeClient> key = new Api.ClientKey<>();
        TestApis.Call flagged = new TestApis.Call(key);
        TestApis.Call plain = new TestApis.Call(key);
        registry.register(flagged, true);
        registry.register(plain, false);

        registry.clearPending();
        assertEquals(ApiManager.CLEARED_STATUS, flagged.statuses.get(0));
        assertTrue(plain.statuses.isEmpty());
        // The unflagged call is still registered, so hasPending stays true.
        assertTrue(registry.hasPending());

        registry.cancelAll();
        assertEquals(PendingResultTracker.CANCELED_STATUS, plain.statuses.get(0));
        assertEquals(1, flagged.statuses.size());
        assertFalse(registry.hasPending());
    }
}
