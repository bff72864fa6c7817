/*
 * Base screen that subclasses complete with a network check. loadBannerAd shows and loads the
 * banner only when the network is available and the adType string resource reads ON. Otherwise it
 * sets the banner to GONE, so it takes no layout space.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import tech.ixnonix.photoframe.beachphotoeditor.R;

/**
 * Base of the app's screens: banner ads are shown only when online and adType is "ON".
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract boolean isNetworkAvailable(Activity activity);

    public void loadBannerAd(AdView adView) {
        if (isNetworkAvailable(this) && getString(R.string.adType).equals("ON")) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.AdRequestBuilder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
