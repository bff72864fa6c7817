/*
 * Keeps an ordered list of stickers drawn over the layout's children, with later entries on top,
 * and one selected sticker. The selected sticker gets a white outline and handles on its first
 * three corners. Touch is a small state machine. ACTION_DOWN acts on a handle or picks the topmost
 * sticker under the finger and sets mode. ACTION_MOVE then translates the sticker's matrix (DRAG)
 * or scales and rotates it about its centre (ZOOM), and ACTION_UP ends the gesture. Each step
 * tells the optional listener and redraws.
 */
package tech.ixnonix.photoframe.beachphotoeditor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.StickerItem;

/**
 * A frame layout that draws stickers over its children. The selected sticker is moved by one
 * finger and has three corner icons: delete (top left, red), flip (top right, blue) and
 * zoom/rotate by dragging (bottom right, green).
 */
public class StickerView extends FrameLayout {

    public interface StickerListener {
        void onStickerAdded(@NonNull StickerItem sticker);

        void onStickerDeleted(@NonNull StickerItem sticker);

        void onStickerZoomed(@NonNull StickerItem sticker);

        void onStickerFlipped(@NonNull StickerItem sticker);

        void onStickerRotated(@NonNull StickerItem sticker);

        void onStickerMoved(@NonNull StickerItem sticker);

        void onStickerTouchUp(@NonNull StickerItem sticker);

        void onStickerTouchDown(@NonNull StickerItem sticker);

        void onStickerTapped(@NonNull StickerItem sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final List<StickerItem> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Field initialisers run after the superclass constructor, so getResources and getContext
     * already work here.
     */
    private final float iconRadius = 12 * getResources().getDisplayMetrics().density;
    /**
     * A drag counts as a tap until the finger gets farther than this many pixels from the down
     * point.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private StickerListener listener;
    private StickerItem current;
    private boolean locked;
    private boolean controlsVisible;
    private int mode = NONE;
    /**
     * The down point is kept for the tap test. The last point makes each move apply only the
     * change since the previous event.
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** true locks the view for a capture: no touches, no border or icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        invalidate();
    }

    /** Adds the sticker in the middle, at most half the view's size, and selects it. */
    public void addSticker(StickerItem sticker) {
        // The scale never exceeds 1, so small stickers keep their size. A 600x400 sticker in an
        // 800x1000 view gets min(400/600, 500/400) = 0.667, becoming about 400x267.
        float scale = Math.min(1, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        sticker.getMatrix().setScale(scale, scale);
        // The translation follows the scale, so it uses the scaled size. In that example the
        // offset is ((800-400)/2, (1000-267)/2) = (200, 367).
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Puts the sticker in the selected one's place, keeping its position, size and angle. */
    public void replaceSticker(StickerItem sticker) {
        int index = stickers.indexOf(current);
        if (index < 0) return;
        // Copying the whole matrix carries over position, scale, rotation and any flip unchanged.
        sticker.getMatrix().set(current.getMatrix());
        stickers.set(index, sticker);
        current = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (StickerItem sticker : stickers) sticker.draw(canvas);
        // With the view locked or the controls hidden, only the stickers are drawn, so a capture
        // of the view shows no outline or handles.
        if (locked || !controlsVisible || current == null) return;
        float[] c = current.getCorners();
        paint.setColor(0xFFFFFFFF);
        // i takes 0, 2, 4 and 6. At i = 6 the end indices wrap to 0 and 1, which closes the
        // outline back to the first corner.
        for (int i = 0; i < 8; i += 2) canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        int[] colors = {0xFFF44336, 0xFF2196F3, 0xFF4CAF50};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(c[2 * i], c[2 * i + 1], iconRadius, paint);
        }
    }

    /** The corner icon at (x, y): 0 delete, 1 flip, 2 zoom/rotate, or -1. */
    private int iconAt(float x, float y) {
        if (current == null || !controlsVisible) return -1;
        float[] c = current.getCorners();
        for (int i = 0; i < 3; i++) {
            // The hit radius is twice the drawn one. When circles overlap, the lowest index wins.
            if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= iconRadius * 2) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                mode = NONE;
                int icon = iconAt(x, y);
                if (icon == 0) {
                    StickerItem deleted = current;
                    stickers.remove(deleted);
                    current = null;
                    if (listener != null) listener.onStickerDeleted(deleted);
                } else if (icon == 1) {
                    // preScale mirrors in the sticker's own coordinates about its centre, so the
                    // sticker stays in place whatever its rotation.
                    current.getMatrix().preScale(-1, 1, current.getWidth() / 2f, current.getHeight() / 2f);
                    if (listener != null) listener.onStickerFlipped(current);
                } else if (icon == 2) {
                    mode = ZOOM;
                } else {
                    // Scanning from the end finds the topmost sticker. A touch on empty space
                    // leaves nothing selected, which hides the controls.
                    current = null;
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) current = stickers.get(i);
                    }
                    if (current != null) {
                        mode = DRAG;
                        if (listener != null) listener.onStickerTouchDown(current);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    current.getMatrix().postTranslate(x - lastX, y - lastY);
                    // Once set, moved stays true even if the finger returns. With a slop of 16,
                    // reaching 20 px away and coming back still counts as a move.
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                    if (listener != null) listener.onStickerMoved(current);
                } else if (mode == ZOOM) {
                    // Scales and turns about the centre so the handle follows the finger.
                    float[] c = current.getCorners();
                    // Corners 0 and 2 are opposite, so their midpoint is the centre of the
                    // transformed sticker.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Both steps share the centre as pivot, so the centre stays still and the
                    // handle tracks the finger. Going from 100 px to 120 px from the centre scales
                    // by 1.2.
                    current.getMatrix().postScale(scale, scale, cx, cy);
                    current.getMatrix().postRotate(degrees, cx, cy);
                    if (listener != null) {
                        listener.onStickerZoomed(current);
                        listener.onStickerRotated(current);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && listener != null) {
                    // A drag that never left the slop is reported as a tap, before the touch-up.
                    if (!moved) listener.onStickerTapped(current);
                    listener.onStickerTouchUp(current);
                }
                mode = NONE;
                break;
        }
        invalidate();
        return true;
    }
}
