/*
 * Holds one transform matrix per sticker that maps its content box, (0, 0) to (width, height),
 * onto the view. draw, getCorners and contains all go through it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker on the photo: its content, of its own width and height, placed by its own matrix.
 */
public abstract class StickerItem {
    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in its own coordinates, from (0, 0) to (width, height). */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        // Hands out the live matrix; changes to it move the sticker on its next draw or hit test.
        return matrix;
    }

    public void draw(Canvas canvas) {
        // Save and restore keep the matrix and any translation made by drawContent from reaching
        // later drawing.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The four corners on the view: top left, top right, bottom right, bottom left. */
    public float[] getCorners() {
        // Corners of the content box in order, as x, y pairs; mapPoints rewrites them in place to
        // view coordinates.
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // If the matrix can't be inverted, such as after a scale of zero, the inverse stays the
        // identity and the raw point is tested.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        // Testing in content coordinates makes the hit test follow rotation and scale exactly, not
        // just a bounding box.
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }
}
