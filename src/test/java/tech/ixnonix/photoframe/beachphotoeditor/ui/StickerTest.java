/*
 * Covers picture stickers and text stickers on the editor's StickerView. Every test starts with a
 * photo of colour PHOTO, so the view's centre shows that colour whenever no sticker covers it.
 * centrePixel renders the view to a bitmap to see what is drawn there. Touches are synthetic
 * MotionEvents sent straight to the sticker view, and the text helpers drive the text tab through
 * its input field and done button.
 */
package tech.ixnonix.photoframe.beachphotoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static tech.ixnonix.photoframe.beachphotoeditor.ui.EditFrameActivityTest.item;
import static tech.ixnonix.photoframe.beachphotoeditor.ui.EditFrameActivityTest.tap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.ixnonix.photoframe.beachphotoeditor.sticker.StickerView;
import unnamed.AssetRepository;
import unnamed.StickerItem;
import unnamed.TextSticker;

/** Jobs 7, 8 and 9: picture stickers, editing them, and text stickers. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * The photo is one plain colour, so any change at the centre means a sticker is drawn over it.
     */
    static final int PHOTO = Color.rgb(120, 144, 156);
    EditFrameActivity activity;

    @Before
    public void setUp() {
        activity = EditFrameActivityTest.start();
        EditFrameActivityTest.givePhoto(activity, PHOTO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action, float x, float y) {
        // Down time, event time and metastate are all 0; only the action and position vary.
        activity.stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tapCentre() {
        touch(MotionEvent.ACTION_DOWN, activity.stickerView.getWidth() / 2f, activity.stickerView.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, activity.stickerView.getWidth() / 2f, activity.stickerView.getHeight() / 2f);
    }

    int centrePixel() {
        // Drawing the view into a bitmap of its own size reads what is actually at the centre,
        // sticker or photo.
        Bitmap shot = Bitmap.createBitmap(activity.stickerView.getWidth(), activity.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.stickerView.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    void addText(String text) {
        activity.textLayout.performClick();
        activity.textInput.setText(text);
        activity.doneButton.performClick();
    }

    /**
     * Tapping category 1 gives it background 0xFFFF6F00 and leaves category 0 at 0xFF0277BD.
     * Picking the first sticker closes the tab, and the view centre then matches pixel (48, 48) of
     * the first "summer" sticker bitmap.
     */
    @Test
    public void stickerFromTheSecondCategoryIsAddedOnThePhoto() {
        activity.stickerLayout.performClick();
        assertEquals(View.VISIBLE, activity.stickerTabLayout.getVisibility());
        tap(activity.stickerMenuRecycler, 1);
        assertEquals(0xFFFF6F00, ((ColorDrawable) item(activity.stickerMenuRecycler, 1).getBackground()).getColor());
        assertEquals(0xFF0277BD, ((ColorDrawable) item(activity.stickerMenuRecycler, 0).getBackground()).getColor());
        tap(activity.stickerRecycler, 0);
        assertEquals(View.GONE, activity.stickerTabLayout.getVisibility());
        assertEquals(AssetRepository.getStickers(activity, "summer").get(0).getPixel(48, 48), centrePixel());
    }

    /**
     * A dynamic proxy stands in for StickerView.StickerListener and logs every callback, so the
     * test can check which gesture each touch became and in what order.
     */
    @Test
    public void stickerIsMovedZoomedRotatedFlippedAndDeleted() {
        final List<String> calls = new ArrayList<>();
        final StickerItem[] sticker = new StickerItem[1];
        activity.stickerView.setStickerListener((StickerView.StickerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StickerView.StickerListener.class}, (proxy, method, args) -> {
                    // Each callback name loses its first nine characters, leaving suffixes such as
                    // Added and Moved. args[0] is kept as the sticker the callback concerns.
                    calls.add(method.getName().substring(9));
                    sticker[0] = (StickerItem) args[0];
                    return null;
                }));
        activity.onStickerSelected(0);
        float[] c = sticker[0].getCorners();
        // Corners are stored as x, y pairs, and points 0 and 2 are opposite, so their midpoint is
        // the centre. For example, corners at (0, 0) and (96, 96) give centre (48, 48).
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(MotionEvent.ACTION_UP, cx + 30, cy + 20);
        // A drag of (30, 20) that starts on the body moves every corner by that offset. A later
        // touch without movement reports Tapped.
        assertEquals(c[0] + 30, sticker[0].getCorners()[0], 0.01);
        assertEquals(c[1] + 20, sticker[0].getCorners()[1], 0.01);
        touch(MotionEvent.ACTION_DOWN, cx + 30, cy + 20);
        touch(MotionEvent.ACTION_UP, cx + 30, cy + 20);
        assertEquals(Arrays.asList("Added", "TouchDown", "Moved", "TouchUp", "TouchDown", "Tapped", "TouchUp"), calls);

        // The handle, dragged to twice its distance from the centre and a quarter turn on.
        c = sticker[0].getCorners();
        cx = (c[0] + c[4]) / 2;
        cy = (c[1] + c[5]) / 2;
        touch(MotionEvent.ACTION_DOWN, c[4], c[5]);
        // Turning the handle's offset (dx, dy) into (-dy, dx) and doubling it rotates the sticker
        // a quarter turn at twice the size. The edge from point 0 to point 1, 96 across, becomes 0
        // across and 192 down.
        touch(MotionEvent.ACTION_MOVE, cx - 2 * (c[5] - cy), cy + 2 * (c[4] - cx));
        c = sticker[0].getCorners();
        assertEquals(0, c[2] - c[0], 0.5);
        assertEquals(2 * 96, c[3] - c[1], 0.5);
        // A touch on point 1 flips the sticker, moving point 0 to where point 1 was. The next
        // touch there, now on point 0, deletes the sticker, and the photo shows at the centre
        // again.
        touch(MotionEvent.ACTION_DOWN, c[2], c[3]);
        assertEquals(c[2], sticker[0].getCorners()[0], 0.5);
        assertEquals(c[3], sticker[0].getCorners()[1], 0.5);
        touch(MotionEvent.ACTION_DOWN, c[2], c[3]);
        assertEquals(Arrays.asList("Zoomed", "Rotated", "Flipped", "Deleted"), calls.subList(7, 11));
        assertEquals(PHOTO, centrePixel());
    }

    /**
     * The chosen font goes to both the sticker and the input field, and colour item 4 gives
     * 0xFFF44336. Done closes the tab and draws the text over the photo.
     */
    @Test
    public void typedTextWithFontAndColourBecomesATextSticker() {
        activity.textLayout.performClick();
        assertEquals(View.VISIBLE, activity.textTabLayout.getVisibility());
        activity.textInput.setText("Hi");
        activity.fontTypeButton.performClick();
        tap(activity.fontRecycler, 1);
        activity.colorButton.performClick();
        assertEquals(View.VISIBLE, activity.colorPanel.getVisibility());
        tap(activity.colorRecycler, 4);
        activity.doneButton.performClick();
        assertEquals(View.GONE, activity.textTabLayout.getVisibility());
        TextSticker text = activity.currentTextSticker;
        assertEquals("Hi", text.getText());
        assertEquals(0xFFF44336, text.getTextColor());
        assertSame(activity.textTypeface, text.getTypeface());
        assertSame(activity.textTypeface, activity.textInput.getTypeface());
        assertNotEquals(PHOTO, centrePixel());
    }

    /**
     * Empty text shows a toast, keeps the text tab open and creates no sticker.
     */
    @Test
    public void emptyTextIsRefused() {
        addText("");
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.textTabLayout.getVisibility());
        assertNull(activity.currentTextSticker);
    }

    /**
     * Tapping a text sticker loads its text into the input, and done then rewrites that same
     * sticker and sets textEditMode back to 0. After Back, the next text makes a new sticker, and
     * the earlier one keeps its text.
     */
    @Test
    public void tappedTextStickerIsLoadedAndRewrittenInPlace() {
        addText("Hi");
        TextSticker first = activity.currentTextSticker;
        tapCentre();
        assertEquals(View.VISIBLE, activity.textTabLayout.getVisibility());
        assertEquals("Hi", activity.textInput.getText().toString());
        activity.textInput.setText("Bye");
        activity.doneButton.performClick();
        assertSame(first, activity.currentTextSticker);
        assertEquals("Bye", first.getText());
        assertEquals(0, activity.textEditMode);
        tapCentre();
        assertEquals("Bye", activity.textInput.getText().toString());
        activity.onBackPressed();
        addText("New");
        assertNotSame(first, activity.currentTextSticker);
        assertEquals("Bye", first.getText());
    }
}
