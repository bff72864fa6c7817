/*
 * Hook run when an ad closes. The base version does nothing, so subclasses override it.
 */
package unnamed;

/**
 * Stand-in for the ad SDK's interstitial listener (ads are not rebuilt): told when an ad closes.
 */
public class AdClosedCallback {
    public void onAdClosed() {
    }
}
