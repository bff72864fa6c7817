/*
 * Drives the DirectConnectionManager that a ClientConnectionState holds when built over one
 * connected FakeClient, checking how it runs requests, fails them, reacts to a dead client and
 * handles the resume handshake. setUp wires a Recorder and a disconnect hook into one
 * ApiClientImpl, and both write to the same told list, so their entries appear in one combined
 * order. Posted work runs only when a test idles the main looper, so assertions made before idling
 * see nothing that was posted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectConnectionManagerTest {
    private final Api.ClientKey<TestApis.FakeClient> key = new Api.ClientKey<>();
    private final TestApis.FakeClient client = new TestApis.FakeClient();
    /**
     * Kept as a field so a test can replace the client under key after setUp; the adapter test
     * expects ApiClientImpl to see that change.
     */
    private final Map<Api.ClientKey<?>, Api.Client> clients = new HashMap<>();
    private final TestApis.Recorder recorder = new TestApis.Recorder();
    private final List<Object> told = recorder.told;
    private ClientConnectionState owner;
    private DirectConnectionManager manager;

    @Before
    public void setUp() {
        // The client reports connected before the state is built, and setUp then casts the state
        // to DirectConnectionManager, so every test starts in that state.
        client.connected = true;
        clients.put(key, client);
        ApiClientImpl impl = new ApiClientImpl(clients);
        impl.addListener(recorder);
        impl.disconnectListeners.add(() -> told.add("disconnecting"));
        owner = new ClientConnectionState(impl, Looper.getMainLooper());
        manager = (DirectConnectionManager) owner.state;
    }

    @Test
    public void executeRunsTheRequestOnItsClient() {
        TestApis.Call call = manager.execute(new TestApis.Call(key));
        assertEquals(1, client.ran.size());
        assertEquals(0, call.code());
        // Running the request must not leave a pending disconnect on the client.
        assertFalse(owner.client.hasPendingDisconnect());
    }

    @Test
    public void disconnectedClientWithFailureGets17AndAdapterIsUnwrapped() {
        client.connected = false;
        // With the client down and a failure recorded for its key, the request is expected to fail
        // with code 17 and never reach the client.
        owner.failedConnections.put(key, new ConnectionResult(1));
        TestApis.Call call = manager.execute(new TestApis.Call(key));
        assertEquals(17, call.code());
        assertTrue(client.ran.isEmpty());

        owner.failedConnections.clear();
        // Once the failure is cleared, a request through a ClientAdapter is expected to reach the
        // wrapped FakeClient.
        clients.put(key, new ClientAdapter(client));
        manager.execute(new TestApis.Call(key));
        assertEquals(1, client.ran.size());
    }

    @Test
    public void deadClientSuspendsAndLeavesTheState() {
        client.dead = true;
        manager.execute(new TestApis.Call(key));
        // The suspension is posted, so told stays empty until the looper idles; after that the
        // cause is 1 and the owner has left this state.
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("suspended 1"), told);
        assertNotSame(manager, owner.state);
    }

    @Test
    public void tryResumeWaitsForTrackedRequestsUntilFinishResume() {
        // With hold set, run records the call but gives it no result, so the request stays
        // tracked. Two tryResume calls give only one "disconnecting".
        client.hold = true;
        TestApis.Call call = manager.execute(new TestApis.Call(key));
        assertFalse(manager.tryResume());
        assertFalse(manager.tryResume());
        assertEquals(List.of("disconnecting"), told);

        // finishResume cancels the held call, and tryResume then succeeds.
        manager.finishResume();
        assertEquals(PendingResultTracker.CANCELED_STATUS, call.statuses.get(0));
        assertTrue(manager.tryResume());
    }

    @Test
    public void cancelResumePostsOnConnected() {
        client.hold = true;
        manager.execute(new TestApis.Call(key));
        manager.tryResume();
        // After a failed tryResume, cancelResume posts onConnected, which lands after
        // "disconnecting" once the looper idles.
        manager.cancelResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("disconnecting", "connected"), told);
    }
}
