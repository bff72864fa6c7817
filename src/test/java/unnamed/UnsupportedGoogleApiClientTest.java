/*
 * Checks that each listed method of UnsupportedGoogleApiClient throws
 * UnsupportedOperationException carrying the message passed to the constructor. Each call is
 * wrapped as a Runnable and run in turn. fail sits inside the try, so a call that returns normally
 * fails the test, because its AssertionError is not an UnsupportedOperationException and is not
 * caught.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UnsupportedGoogleApiClientTest {
    @Test
    public void everyCallThrowsItsDescription() {
        UnsupportedGoogleApiClient client = new UnsupportedGoogleApiClient("not supported here");
        List<Runnable> calls = Arrays.asList(
                () -> client.dump("", null, new PrintWriter(new StringWriter()), new String[0]),
                () -> client.addListener(null),
                () -> client.removeListener(null),
                client::flush,
                client::getConnectionResult,
                client::reconnect,
                client::getStatus);
        for (Runnable call : calls) {
            try {
                call.run();
                fail("no exception");
            } catch (UnsupportedOperationException e) {
                assertEquals("not supported here", e.getMessage());
            }
        }
    }
}
