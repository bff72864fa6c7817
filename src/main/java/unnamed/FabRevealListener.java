/*
 * Lets code react to both phases of a FABRevealLayout's transition between its children.
 */
package unnamed;

import android.view.View;

import com.truizlop.fabreveallayout.FABRevealLayout;

/**
 * Told when a FABRevealLayout shows its secondary child (started) or its main child (finished).
 */
public interface FabRevealListener {
    void onRevealStarted(FABRevealLayout layout, View child);

    void onRevealFinished(FABRevealLayout layout, View child);
}
