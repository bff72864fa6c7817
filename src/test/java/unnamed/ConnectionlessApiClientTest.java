/*
 * Tests ConnectionlessApiClient's connection lifecycle against fake API clients. api() registers a
 * FakeClient under its key with a priority and a flag. build() wires those maps and an
 * ApiClientImpl whose listener records every notification into told. services() installs the
 * services package in Robolectric's package manager, enabled or disabled. Connection work is
 * posted to the main looper, so tests call idle() before checking the outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionlessApiClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<Api.ClientKey<?>, Api.Client> clients = new HashMap<>();
    private final Map<Api<?>, Boolean> flagged = new HashMap<>();
    private final TestApis.Recorder recorder = new TestApis.Recorder();
    /**
     * This is the list the recorder appends to, so tests read notifications from it and clear it
     * between rounds.
     */
    private final List<Object> told = recorder.told;

    private Api<Void> api(TestApis.FakeClient client, int priority, boolean flag) {
        Api<Void> api = new Api<>(new Api.ClientBuilder<>(priority), new Api.ClientKey<TestApis.FakeClient>());
        clients.put(api.getClientKey(), client);
        flagged.put(api, flag);
        return api;
    }

    private ConnectionlessApiClient build(boolean signInRequired) {
        ApiClientImpl impl = new ApiClientImpl(clients);
        impl.addListener(recorder);
        // Only the client maps, the impl and signInRequired vary between tests; the other
        // arguments are fixed.
        return new ConnectionlessApiClient(context, new ReentrantLock(), Looper.getMainLooper(), new ApiAvailability(),
                clients, null, flagged, null, new ArrayList<ApiCallbacks>(), impl, signInRequired);
    }

    @SuppressWarnings("unchecked")
    private static TestApis.Call call(Api<?> api) {
        return new TestApis.Call((Api.ClientKey<TestApis.FakeClient>) api.getClientKey());
    }

    private void services(boolean enabled) {
        PackageInfo info = new PackageInfo();
        // The availability checks see a package with this name; enabled false installs it in a
        // disabled state.
        info.packageName = ApiManager.SERVICES_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A call made while connecting is held and runs only after the looper idles, ahead of later
     * calls, which then run at once. The listener hears "connected" once, and the request finishes
     * with code 0.
     */
    @Test
    public void connectReportsConnectedAndExecuteRunsOnTheClient() {
        services(true);
        TestApis.FakeClient first = new TestApis.FakeClient();
        Api<Void> firstApi = api(first, 1, false);
        api(new TestApis.FakeClient(), 2, false);
        ConnectionlessApiClient client = build(false);

        client.connect();
        assertTrue(client.isConnecting());
        TestApis.Call queued = client.execute(call(firstApi));
        assertTrue(first.ran.isEmpty());
        idle();
        assertTrue(client.isConnected());
        assertEquals(List.of("connected"), told);

        TestApis.Call request = client.execute(call(firstApi));
        assertEquals(List.of(queued, request), first.ran);
        assertEquals(0, request.code());
    }

    /**
     * With no services package installed, connecting fails and reports the result kept for the
     * priority 1 API, with code 1. Once the package exists but is disabled, the reported code is
     * 3.
     */
    @Test
    public void missingOrDisabledServicesFailWithTheLowestPriorityApi() {
        api(new TestApis.FakeClient(), 2, false);
        Api<Void> urgent = api(new TestApis.FakeClient(), 1, false);
        ConnectionlessApiClient client = build(false);

        client.connect();
        idle();
        assertFalse(client.isConnected());
        assertSame(client.getResultFor(urgent), told.get(0));
        assertEquals(1, client.getResultFor(urgent).getErrorCode());

        services(false);
        client.connect();
        idle();
        assertEquals(3, ((ConnectionResult) told.get(1)).getErrorCode());
    }

    /**
     * A sign-in API at priority 1 fails with code 4 after onSuspend. That failure is reported only
     * when the other API's priority is 2. On a tie at 1, the other failure, code 1 from the
     * missing services package, is kept.
     */
    @Test
    public void signInFailureWinsOnlyWithAStrictlyLowerPriority() {
        for (int otherPriority = 1; otherPriority <= 2; otherPriority++) {
            // The shared maps and told are cleared, so each round builds a client from only its
            // two APIs.
            clients.clear();
            flagged.clear();
            told.clear();
            TestApis.FakeClient signIn = new TestApis.FakeClient();
            signIn.signIn = true;
            signIn.availability = false;
            api(signIn, 1, false);
            api(new TestApis.FakeClient(), otherPriority, false);
            ConnectionlessApiClient client = build(true);

            client.connect();
            client.onSuspend();
            idle();
            assertEquals(otherPriority == 1 ? 1 : 4, ((ConnectionResult) told.get(0)).getErrorCode());
        }
    }

    /**
     * The flagged API's failure is stored as code 16 while the client still connects, and the
     * unflagged API's result counts as success.
     */
    @Test
    public void partialResultsStoreResolvableFailuresOfFlaggedApisAs16() {
        Api<Void> flaggedApi = api(new TestApis.FakeClient(), 1, true);
        TestApis.FakeClient local = new TestApis.FakeClient();
        local.availability = false;
        Api<Void> localApi = api(local, 2, false);
        ConnectionlessApiClient client = build(false);

        client.connect();
        idle();
        assertTrue(client.isConnected());
        assertEquals(16, client.getResultFor(flaggedApi).getErrorCode());
        assertTrue(client.getResultFor(localApi).isSuccess());
    }

    /**
     * connectWith returns false before connect and while all sign-in APIs are resolved. After
     * onSuspend, requests to the sign-in API fail with code 4 without reaching it. connectWith
     * then returns true, runs its callback once after idling and lets requests run again.
     */
    @Test
    public void onSuspendFailsSignInRequestsWithCode4UntilConnectWithRechecks() {
        services(true);
        TestApis.FakeClient signIn = new TestApis.FakeClient();
        signIn.signIn = true;
        Api<Void> api = api(signIn, 1, false);
        ConnectionlessApiClient client = build(true);
        AtomicInteger completions = new AtomicInteger();
        assertFalse("not started", client.connectWith(completions::incrementAndGet));

        client.connect();
        idle();
        assertTrue(client.areAllSignInResolved());
        assertFalse(client.connectWith(completions::incrementAndGet));

        client.onSuspend();
        assertFalse(client.areAllSignInResolved());
        TestApis.Call request = client.execute(call(api));
        assertEquals(4, request.code());
        assertTrue(signIn.ran.isEmpty());

        assertTrue(client.connectWith(completions::incrementAndGet));
        idle();
        assertEquals(1, completions.get());
        assertTrue(client.areAllSignInResolved());
        client.execute(call(api));
        assertEquals(1, signIn.ran.size());
    }

    /**
     * disconnect ends the connection attempt and completes a pending connectWith callback exactly
     * once. Any later connectWith returns false.
     */
    @Test
    public void disconnectStopsConnectingAndCompletesAWaitingConnectWith() {
        services(true);
        TestApis.FakeClient signIn = new TestApis.FakeClient();
        signIn.signIn = true;
        api(signIn, 1, false);
        ConnectionlessApiClient client = build(true);
        AtomicInteger completions = new AtomicInteger();
        client.connect();
        idle();
        client.onSuspend();
        client.connectWith(completions::incrementAndGet);

        client.disconnect();
        assertEquals(1, completions.get());
        assertFalse(client.isConnected());
        assertFalse(client.isConnecting());
        assertFalse(client.connectWith(completions::incrementAndGet));
    }

    /**
     * A thread that is already interrupted gets code 15 at once and keeps its interrupt flag. A
     * thread blocked waiting gets code 13 when another thread disconnects.
     */
    @Test
    public void blockingConnectGives15WhenInterruptedAnd13WhenDisconnected() throws Exception {
        services(true);
        api(new TestApis.FakeClient(), 1, false);
        ConnectionlessApiClient client = build(false);

        Thread.currentThread().interrupt();
        assertEquals(15, client.blockingConnect().getErrorCode());
        // Thread.interrupted() also clears the flag, so it does not carry into the rest of the
        // test.
        assertTrue(Thread.interrupted());
        client.disconnect();

        AtomicReference<ConnectionResult> result = new AtomicReference<>();
        Thread waiter = new Thread(() -> result.set(client.blockingConnect()));
        waiter.start();
        // Polls until the waiter is parked, so disconnect arrives while blockingConnect is waiting
        // rather than before it starts. The loop also ends if the waiter finishes early.
        while (waiter.isAlive() && waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        client.disconnect();
        // The join is bounded, so a missed wakeup fails the test with a null result instead of
        // hanging it.
        waiter.join(5000);
        assertEquals(13, result.get().getErrorCode());
    }
}
