/*
 * Drives the photo flow end to end: picking from the gallery or camera, cropping, filters, saving
 * the composed picture and handing it to the share screen. A photo enters either through real
 * activity results, with Robolectric's shadow returning the started intents, or through
 * EditFrameActivityTest.givePhoto. Saving runs through an AsyncTask, so tapSave runs it inline and
 * idles the main looper until the result dialogs exist. External storage is marked mounted before
 * each launch because the save writes under the external storage directory.
 */
package tech.ixnonix.photoframe.beachphotoeditor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import tech.ixnonix.photoframe.beachphotoeditor.R;
import unnamed.AppState;

/** Jobs 2, 3, 4, 6, 10 and 11: choosing, cropping, filtering, saving and sharing the photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    EditFrameActivity activity;

    @Before
    public void setUp() {
        // This is set before the activity is launched, so storage already reads as mounted while
        // it runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = EditFrameActivityTest.start();
    }

    /** A 60 x 40 PNG: red in its first 20 columns, blue in the rest. */
    File writePhoto() throws Exception {
        // Column 20 is the boundary the crop test relies on. A centred 40 x 40 square covers
        // columns 10 to 49, and the rightmost possible square covers 20 to 59.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 20, 40, red);
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    void chooseSource(int item) {
        // The image item opens a list dialog; the tests below use position 0 for the camera and 1
        // for the gallery.
        activity.imageLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    static int shownPixel(EditFrameActivity activity) {
        // Pixel (5, 5) lies inside even the 20 x 20 photos from givePhoto, and the bitmap read is
        // the one the preview currently shows.
        return ((BitmapDrawable) activity.previewView.getDrawable()).getBitmap().getPixel(5, 5);
    }

    /**
     * The picked file is copied byte for byte to AppState.imagePath, and cropping starts with
     * request code 4. The crop result shows as a 40 x 40 bitmap, a square on the 60 x 40 photo's
     * shorter side.
     */
    @Test
    public void galleryPhotoIsCopiedCroppedAndShown() throws Exception {
        File picked = writePhoto();
        chooseSource(1);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult routes the picked file's URI back through the activity's result handling
        // for the pick intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(4, crop.requestCode);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(AppState.imagePath).toPath()));
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        // The crop activity runs on its own here, so its OK result is fed back to the editor by
        // hand. The bitmap travels through AppState, not through the data intent, which is null.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) activity.previewView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    /**
     * The camera first asks for permission with code 102. Denial starts nothing. Approval starts
     * the capture with code 3, writing to tempPhotoFile, and an OK capture goes on to the crop
     * with code 4.
     */
    @Test
    public void cameraNeedsThePermissionThenWritesToTheTempFile() {
        chooseSource(0);
        // The permission request shows up as an activity started for result carrying code 102.
        assertEquals(102, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        String[] camera = {android.Manifest.permission.CAMERA};
        activity.onRequestPermissionsResult(102, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(102, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(3, capture.requestCode);
        assertEquals(Uri.fromFile(activity.tempPhotoFile), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cropAreaIsDraggedWithinThePhotoAndBackCancels() throws Exception {
        AppState.imagePath = writePhoto().getPath();
        // The crop screen gets its photo from AppState.imagePath, set just above, so no intent is
        // given.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move lands far past the right edge, which checks that the crop square stays inside
        // the photo instead of following the finger.
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10000, 10, 0));
        crop.findViewById(R.id.btnDone).performClick();
        // Centred, the square starts at column 10 (red); dragged right, it stops at column 20 (blue).
        assertEquals(Color.BLUE, AppState.croppedBitmap.getPixel(0, 0));
        assertEquals(40, AppState.croppedBitmap.getWidth());

        // A second crop screen shows that Back finishes it with RESULT_CANCELED.
        CropActivity back = Robolectric.buildActivity(CropActivity.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    /**
     * Each filter works on the original photo. With rgb(200, 100, 50), gray is 42.6 + 71.5 + 3.6 =
     * 117.7, checked as 118 within 1. Invert gives 255 minus each channel, rgb(55, 155, 205). Item
     * 0 closes the tab.
     */
    @Test
    public void filtersRedrawTheOriginalPhoto() {
        EditFrameActivityTest.givePhoto(activity, Color.rgb(200, 100, 50));
        activity.filterLayout.performClick();
        assertEquals(View.VISIBLE, activity.filterTabLayout.getVisibility());
        EditFrameActivityTest.tap(activity.filterRecycler, 1);
        // Gray: each channel becomes 0.213 R + 0.715 G + 0.072 B.
        int gray = shownPixel(activity);
        assertEquals(118, Color.red(gray), 1);
        assertEquals(Color.red(gray), Color.blue(gray));
        EditFrameActivityTest.tap(activity.filterRecycler, 3);
        // Invert, from the original and not from the gray picture.
        assertEquals(Color.rgb(55, 155, 205), shownPixel(activity));
        EditFrameActivityTest.tap(activity.filterRecycler, 0);
        assertEquals(View.GONE, activity.filterTabLayout.getVisibility());
    }

    /**
     * Without a photo, the filter item shows a toast and leaves its tab hidden.
     */
    @Test
    public void tabsNeedAPhotoFirst() {
        activity.filterLayout.performClick();
        assertEquals(View.GONE, activity.filterTabLayout.getVisibility());
        assertEquals("Choose Image First", ShadowToast.getTextOfLatestToast());
    }

    /** Gives a photo and taps Save, with the save task run at once. */
    void tapSave() {
        // AsyncTask work would otherwise wait on a background executor; run inline, the save
        // finishes during the click. The first idle runs main-thread work posted after the photo
        // arrives, and the second runs what the save posts back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditFrameActivityTest.givePhoto(activity, Color.rgb(200, 100, 50));
        shadowOf(Looper.getMainLooper()).idle();
        activity.saveLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the capture and returns the rate dialog that follows the save dialog. */
    AlertDialog save() {
        // The save dialog must show a preview image before btn_save is pressed. Pressing it leaves
        // the rate dialog as the latest dialog.
        tapSave();
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) saved.findViewById(R.id.imageView)).getDrawable() != null);
        saved.findViewById(R.id.btn_save).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The file goes into a "Beach Photo Editor" folder under external storage, named as eight
     * digits, an underscore, six digits and .png. It has the capture layout's size and the photo
     * colour at its centre. Rate then opens the store page.
     */
    @Test
    public void saveWritesTheCaptureAndRateOpensTheStore() {
        AlertDialog rate = save();
        File file = new File(AppState.imagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Beach Photo Editor"), file.getParentFile());
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        assertEquals(activity.captureLayout.getWidth(), png.getWidth());
        assertEquals(activity.captureLayout.getHeight(), png.getHeight());
        assertEquals(Color.rgb(200, 100, 50), png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        rate.findViewById(R.id.btn_rate).performClick();
        assertEquals(Uri.parse("market://details?id=tech.ixnonix.photoframe.beachphotoeditor"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void failedSaveIsReportedWithoutTheSaveDialog() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Beach Photo Editor");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        tapSave();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Declining the rate dialog starts ShareActivity and finishes the editor. The share screen
     * shows the saved picture, and its share button starts an intent wrapping an ACTION_SEND of
     * type image/png whose stream is the saved file's URI.
     */
    @Test
    public void declineOpensTheShareScreenWhichSharesTheFile() {
        save().findViewById(R.id.btn_decline).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        assertTrue(((ImageView) share.findViewById(R.id.imgShare)).getDrawable() instanceof BitmapDrawable);
        share.findViewById(R.id.btnShare).performClick();
        // The started intent carries the send intent under EXTRA_INTENT, so the inner intent is
        // what gets checked.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(new File(AppState.imagePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
