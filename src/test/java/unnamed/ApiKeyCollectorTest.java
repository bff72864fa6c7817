/*
 * Checks when an ApiKeyCollector passes a ConnectionResult's resolution to the singleton
 * ApiManager. An error is recorded only while the collector is started and only for keys in its
 * pending set. ApiManager.pause() and cancel() clear the stored resolution, and after stop()
 * errors are no longer registered. refresh() is called first because the manager is shared across
 * tests.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiKeyCollectorTest {
    @Test
    public void collectorReportsForItsPendingKeysWhileStarted() {
        ApiManager manager = ApiManager.getInstance();
        manager.refresh();
        ApiKey<Void> key = new ApiKey<>(new Api<Void>(new Api.ClientBuilder<>(1), new Api.ClientKey<>()));
        PendingIntent fix = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        ConnectionResult failure = new ConnectionResult(3, fix);
        ApiKeyCollector collector = new ApiKeyCollector();

        collector.start();
        collector.onError(failure, 1);
        assertNull("no pending keys: not registered", manager.getResolution(key, 1));

        collector.getPendingKeys().add(key);
        collector.start();
        collector.onError(failure, 1);
        assertSame(fix, manager.getResolution(key, 1));
        manager.pause();
        assertNull(manager.getResolution(key, 1));

        // After cancel() the resolution stays gone until the next onError records it again.
        collector.cancel();
        assertNull("refreshed", manager.getResolution(key, 1));
        collector.onError(failure, 1);
        assertSame(fix, manager.getResolution(key, 1));

        collector.stop();
        collector.cancel();
        collector.onError(failure, 1);
        assertNull("stopped: unregistered", manager.getResolution(key, 1));
    }
}
