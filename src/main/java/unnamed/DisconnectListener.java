/*
 * Told that a disconnect is starting.
 */
package unnamed;

public interface DisconnectListener {
    void onDisconnecting();
}
