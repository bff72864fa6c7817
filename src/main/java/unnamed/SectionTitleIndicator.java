/*
 * Styles a label as a centred bubble with white text on a fixed orange background, for the fast
 * scroller to show.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The fast scroller's bubble: shows the title of the colour section being dragged to.
 */
public class SectionTitleIndicator extends TextView {

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Padding is in raw pixels, so the bubble looks smaller on denser screens.
        setPadding(24, 12, 24, 12);
        setBackgroundColor(0xFFFF6F00);
        setTextColor(0xFFFFFFFF);
    }
}
