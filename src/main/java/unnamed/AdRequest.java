/*
 * Request passed to an ad view's loadAd. The builder takes no settings and returns an empty
 * request.
 */
package unnamed;

/**
 * Stand-in for the ad SDK's ad request (ads are not rebuilt): it carries nothing.
 */
public class AdRequest {
    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
