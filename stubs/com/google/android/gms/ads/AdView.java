/*
 * Stand-in for the ad SDK's banner view (ads are not rebuilt): a loaded banner is a plain grey
 * bar marked "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.AdRequest;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Ignores the request, unlike the SDK, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFFCFD8DC);
        setText("Ad");
    }
}
