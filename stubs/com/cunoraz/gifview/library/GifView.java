/*
 * Stand-in for the GIF view library (not served by any registry): an image view whose play() starts
 * its drawable's animation when the drawable is animatable.
 */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).start();
    }
}
