/*
 * Stand-in for the FAB reveal layout library (not served by any registry): it shows either its
 * main child (the first) or its secondary child (the second), without the reveal animation.
 */
package com.truizlop.fabreveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.FabRevealListener;

public class FABRevealLayout extends FrameLayout {
    private FabRevealListener listener;

    public FABRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                revealMainView();
            }
        });
    }

    public void setOnRevealChangeListener(FabRevealListener listener) {
        this.listener = listener;
    }

    /** Shows the secondary child. */
    public void revealSecondaryView() {
        show(getChildAt(1), getChildAt(0));
        if (listener != null) listener.onRevealStarted(this, getChildAt(1));
    }

    /** Shows the main child. */
    public void revealMainView() {
        show(getChildAt(0), getChildAt(1));
        if (listener != null) listener.onRevealFinished(this, getChildAt(0));
    }

    private static void show(View shown, View hidden) {
        shown.setVisibility(VISIBLE);
        hidden.setVisibility(GONE);
    }
}
