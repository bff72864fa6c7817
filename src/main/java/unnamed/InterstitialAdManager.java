/*
 * Holds a loaded flag and one closed callback; every other call is accepted and ignored.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial ad (ads are not rebuilt): loading marks it loaded;
 * show() draws nothing, reports the ad closed at once and leaves it unloaded.
 */
public class InterstitialAdManager {
    private boolean loaded;
    private AdClosedCallback callback;

    public InterstitialAdManager(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // The request is not read; any call marks the ad loaded.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdClosedCallback(AdClosedCallback callback) {
        this.callback = callback;
    }

    public void show() {
        // Cleared before the callback runs, so a callback that calls loadAd again leaves the ad
        // loaded.
        loaded = false;
        if (callback != null) callback.onAdClosed();
    }
}
