/*
 * Holds one source bitmap and one colour matrix set through its setters, and draws the first
 * through the second into a new bitmap on each process call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Draws a bitmap through a colour-matrix filter into a new bitmap.
 */
public class ImageFilterProcessor {
    private Bitmap bitmap;
    private ColorMatrix filter;

    public ImageFilterProcessor(Context context) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(ColorMatrix filter) {
        this.filter = filter;
    }

    /**
     * setBitmap must be called first; with no bitmap, the getWidth call throws
     * NullPointerException.
     */
    public Bitmap process() {
        // A fresh ARGB_8888 bitmap the size of the source, so the source bitmap is left unchanged
        // and every call allocates again.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filter));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
