/*
 * Contract for the strategy behind a client. It runs requests, connects and disconnects (blocking
 * or with a completion listener), handles suspend and pause, and reports whether it is connected.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * What an ApiClientImpl hands its work to.
 */
public interface ApiClientDelegate {
    <A extends Api.BaseClient, T extends ApiMethods.Call<? extends Result, A>> T execute(T request);

    void onSuspend();

    void onPause();

    void connect();

    void disconnect();

    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    ConnectionResult blockingConnect();

    boolean connectWith(CompletionListener listener);

    boolean isConnected();
}
