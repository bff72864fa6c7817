/*
 * Drives the editor activity under Robolectric and checks its starting layout, frame picker, menu
 * close and reopen, store links, Back handling and interstitial gate. Each test gets a fresh
 * activity from start(). PhotoTest and StickerTest reuse the static helpers here. givePhoto feeds
 * a photo in through AppState.croppedBitmap and the request code the crop screen is started with,
 * so tests skip the real pick and crop flow. A frame is identified by the resource id its drawable
 * was created from.
 */
package tech.ixnonix.photoframe.beachphotoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.ixnonix.photoframe.beachphotoeditor.R;
import unnamed.AppState;
import unnamed.InterstitialAdManager;

/** Jobs 1, 5, 12, 13, 14 and 15: the editor screen, frames, menu, store links, Back, the ad gate. */
@RunWith(RobolectricTestRunner.class)
public class EditFrameActivityTest {
    EditFrameActivity activity;

    /** Starts the editor as the launcher does. */
    static EditFrameActivity start() {
        // The launcher intent for the app package starts the activity with the intent it would get
        // from the home screen, and setup() takes it through create, start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tech.ixnonix.photoframe.beachphotoeditor");
        return Robolectric.buildActivity(EditFrameActivity.class, launch).setup().get();
    }

    /** Lays the list out and returns the item at the position. */
    static View item(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 1000 x 1000 first. If a position has no holder, findViewHolderForAdapterPosition
        // returns null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position) {
        item(list, position).performClick();
    }

    /** Delivers a 20 x 20 photo of one colour as the crop screen's result. */
    static void givePhoto(EditFrameActivity activity, int color) {
        // The bitmap goes where the activity reads the crop result from. onActivityResult is then
        // called directly with a null data intent and request code 4, the code PhotoTest shows the
        // crop screen being started with.
        AppState.croppedBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        AppState.croppedBitmap.eraseColor(color);
        activity.onActivityResult(4, Activity.RESULT_OK, null);
    }

    static int frameShown(EditFrameActivity activity) {
        // This works only when the image view's drawable was built from a resource; the shadow
        // returns that resource id, which is compared with the R.drawable frame ids.
        return shadowOf(activity.photoImage.getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() {
        activity = start();
    }

    /**
     * After launch only the menu bar and the banner, whose text is "Ad", are visible, and frame_1
     * is shown.
     */
    @Test
    public void opensOnTheDefaultFrameWithTabsClosed() {
        assertEquals(R.drawable.frame_1, frameShown(activity));
        for (View tab : new View[]{activity.frameTabLayout, activity.filterTabLayout, activity.stickerTabLayout,
                activity.textTabLayout, activity.saveFab}) {
            assertEquals(View.GONE, tab.getVisibility());
        }
        assertEquals(View.VISIBLE, activity.menuTabLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.adViewMain.getVisibility());
        assertEquals("Ad", activity.adViewMain.getText().toString());
    }

    /**
     * Frame item 3 shows frame_3. Item 0 closes the tab instead of choosing a frame, so frame_3
     * stays.
     */
    @Test
    public void frameItemShowsThePreviousFrameAndFirstItemCloses() {
        activity.frameLayout.performClick();
        assertEquals(View.VISIBLE, activity.frameTabLayout.getVisibility());
        tap(activity.frameRecycler, 3);
        assertEquals(R.drawable.frame_3, frameShown(activity));
        tap(activity.frameRecycler, 0);
        assertEquals(View.GONE, activity.frameTabLayout.getVisibility());
        assertEquals(R.drawable.frame_3, frameShown(activity));
    }

    /**
     * Close hides the menu and shows the save button. Clicking the second child of fabRevealLayout
     * reverses both and leaves AppState.fabState at 0.
     */
    @Test
    public void closeHidesTheMenuAndItsReturnHidesSave() {
        activity.closeLayout.performClick();
        assertEquals(View.GONE, activity.menuTabLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.saveFab.getVisibility());
        activity.fabRevealLayout.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.menuTabLayout.getVisibility());
        assertEquals(View.GONE, activity.saveFab.getVisibility());
        assertEquals(0, AppState.fabState);
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        // Rate opens the store app's details page for this package, and the ad button opens a
        // store search by publisher.
        activity.rateButton.performClick();
        assertEquals(Uri.parse("market://details?id=tech.ixnonix.photoframe.beachphotoeditor"),
                shadowOf(activity).getNextStartedActivity().getData());
        activity.adButton.performClick();
        assertEquals(Uri.parse("market://search?q=pub:ixnonix"), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Only the web details URI is made resolvable, and with activity checking on, Robolectric
     * fails any start that nothing resolves. The market URI therefore cannot open, and the web URI
     * is the one started.
     */
    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=tech.ixnonix.photoframe.beachphotoeditor");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.rateButton.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Back closes the open tabs one per press, in the order filter, sticker, text, frame, and the
     * activity stays alive. Once all are closed, the next press finishes it.
     */
    @Test
    public void backClosesTabsInOrderThenLeaves() {
        View[] order = {activity.filterTabLayout, activity.stickerTabLayout, activity.textTabLayout, activity.frameTabLayout};
        for (View tab : order) tab.setVisibility(View.VISIBLE);
        for (int i = 0; i < order.length; i++) {
            activity.onBackPressed();
            // After press i, tabs 0 to i are hidden and the rest are still visible.
            for (int j = 0; j < order.length; j++) assertEquals(j <= i ? View.GONE : View.VISIBLE, order[j].getVisibility());
            assertFalse(activity.isFinishing());
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Three taps on the frame item raise clickCount to 1, 2 and 3. The fourth gated action shows
     * the loaded interstitial, replaces it with a freshly loaded one, still carries out the action
     * and resets the count to 0.
     */
    @Test
    public void everyFourthGatedTapShowsTheInterstitialThenActs() {
        InterstitialAdManager ad = activity.interstitialAd;
        for (int i = 1; i <= 3; i++) {
            activity.frameLayout.performClick();
            assertEquals(i, activity.clickCount);
        }
        activity.frameTabLayout.setVisibility(View.GONE);
        // The counter is shared: the fourth gated tap is a frame pick.
        activity.onFrameSelected(2);
        // The old ad reports not loaded afterwards, which shows it was displayed.
        assertFalse(ad.isLoaded());
        assertNotSame(ad, activity.interstitialAd);
        assertTrue(activity.interstitialAd.isLoaded());
        assertEquals(R.drawable.frame_2, frameShown(activity));
        assertEquals(0, activity.clickCount);
    }

    /**
     * Calling show() first leaves the ad unloaded. With clickCount at 3, the next tap reaches the
     * threshold and finds no ad to show. It still opens the frame tab, keeps the same ad object
     * and resets the count.
     */
    @Test
    public void thresholdWithoutALoadedAdActsAndStillResets() {
        activity.interstitialAd.show();
        InterstitialAdManager ad = activity.interstitialAd;
        activity.clickCount = 3;
        activity.frameLayout.performClick();
        assertEquals(View.VISIBLE, activity.frameTabLayout.getVisibility());
        assertSame(ad, activity.interstitialAd);
        assertEquals(0, activity.clickCount);
    }
}
