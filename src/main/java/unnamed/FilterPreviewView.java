/*
 * Shows the photo stretched to fill its parent, and swaps in each new bitmap it is given.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The photo area's image: the cropped photo, or the photo drawn through the chosen filter.
 */
public class FilterPreviewView extends ImageView {

    public FilterPreviewView(Context context, Bitmap bitmap) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY scales width and height separately, so a bitmap whose shape differs from the
        // view's is distorted.
        setScaleType(ScaleType.FIT_XY);
        setImageBitmap(bitmap);
    }

    /**
     * Replaces the image outright; the earlier bitmap is no longer shown.
     */
    public void setFilterProgress(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
