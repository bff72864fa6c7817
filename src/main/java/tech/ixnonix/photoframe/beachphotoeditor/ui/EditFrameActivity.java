/*
 * Runs the photo-frame editor screen. The user gets a photo from the camera or the gallery, crops
 * it in CropActivity, and then edits it inside a frame with filters, image stickers and text
 * stickers before a PNG of the capture layout is saved. The frame, filter, sticker and text panels
 * are plain layouts switched between VISIBLE and GONE, and the back key closes them one at a time
 * in a fixed order. Menu clicks and the font, sticker, sticker-category, color and frame callbacks
 * share clickCount, so a loaded interstitial can come before the action, which then runs only
 * after the ad closes. Image data passes through tempPhotoFile, AppState.imagePath and
 * AppState.croppedBitmap, and saving leads on to a preview dialog, a rating dialog and
 * ShareActivity.
 */
package tech.ixnonix.photoframe.beachphotoeditor.ui;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cunoraz.gifview.library.GifView;
import com.google.android.gms.ads.AdView;
import com.truizlop.fabreveallayout.FABRevealLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tech.ixnonix.photoframe.beachphotoeditor.R;
import tech.ixnonix.photoframe.beachphotoeditor.sticker.StickerView;

import unnamed.AdClosedCallback;
import unnamed.AdRequest;
import unnamed.AppLinks;
import unnamed.AppState;
import unnamed.AssetRepository;
import unnamed.BaseActivity;
import unnamed.ColorList;
import unnamed.ColorPickerAdapter;
import unnamed.FabRevealListener;
import unnamed.FilterAdapter;
import unnamed.FilterPreviewView;
import unnamed.FontAdapter;
import unnamed.FrameAdapter;
import unnamed.ImageFilterProcessor;
import unnamed.InterstitialAdManager;
import unnamed.SectionTitleIndicator;
import unnamed.StickerAdapter;
import unnamed.StickerDrawable;
import unnamed.StickerItem;
import unnamed.StickerMenuAdapter;
import unnamed.TextSticker;
import unnamed.UriHolder;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Implements each adapter's select-listener interface. The callbacks below index the same
 * AssetRepository lists the adapters were built from, so positions must stay aligned with those
 * lists.
 */
public class EditFrameActivity extends BaseActivity implements View.OnClickListener,
        ColorPickerAdapter.ColorSelectListener, FilterAdapter.FilterSelectListener,
        FontAdapter.FontSelectListener, FrameAdapter.FrameSelectListener, StickerAdapter.StickerSelectListener, StickerMenuAdapter.StickerMenuSelectListener {

    /**
     * photoImage shows the frame drawable over the photo. rateButton and adButton only animate and
     * open links.
     */
    ImageView photoImage, rateButton, adButton;
    /**
     * imageContainer holds the single FilterPreviewView, which is replaced after each crop and
     * frame change. captureLayout is the view whose drawing cache becomes the saved PNG.
     */
    RelativeLayout imageContainer, captureLayout;
    FABRevealLayout fabRevealLayout;
    LinearLayout closeLayout, imageLayout, frameLayout, filterLayout, stickerLayout, textLayout, saveLayout, menuTabLayout;
    FloatingActionButton saveFab;

    LinearLayout frameTabLayout;
    RecyclerView frameRecycler;
    FrameAdapter frameAdapter;

    LinearLayout filterTabLayout;
    RecyclerView filterRecycler;
    FilterAdapter filterAdapter;

    LinearLayout stickerTabLayout;
    StickerView stickerView;
    RecyclerView stickerRecycler;
    RecyclerView stickerMenuRecycler;
    StickerMenuAdapter stickerMenuAdapter;
    StickerAdapter stickerAdapter;

    LinearLayout textTabLayout;
    EditText textInput;
    RelativeLayout colorPanel;
    LinearLayout fontTypeButton, colorButton, doneButton;
    RecyclerView fontRecycler, colorRecycler;
    FontAdapter fontAdapter;
    VerticalRecyclerViewFastScroller fastScroller;
    SectionTitleIndicator sectionIndicator;
    ColorPickerAdapter colorAdapter;

    AdView adViewMain, adViewText, adViewSticker;
    InterstitialAdManager interstitialAd;

    /**
     * Unfiltered cropped image. onFilterSelected always filters from this copy, so picking a
     * second filter replaces the first instead of stacking on it.
     */
    Bitmap originalBitmap;

    /**
     * Shared target for the camera output and the gallery copy; openCropScreen hands its path on
     * through AppState.imagePath.
     */
    File tempPhotoFile;

    FilterPreviewView previewView;
    /**
     * Stored reference to this activity, used as the Context inside anonymous listeners where
     * "this" would mean the listener.
     */
    Activity activity = this;
    AlertDialog rateDialog;

    /**
     * The sticker the last successful Done wrote, whether it was newly created or reused from
     * selectedTextSticker.
     */
    TextSticker currentTextSticker;
    /**
     * The text sticker last tapped on stickerView; in edit mode 1, Done changes this object in
     * place.
     */
    TextSticker selectedTextSticker;

    /**
     * Counter shared by onClick and the five selection callbacks. With max_click = 3, taps one to
     * three raise it to 3, and the fourth tap finds it equal, offers the ad and resets it to 0, so
     * every fourth tap is affected.
     */
    int clickCount = 0;
    /**
     * Null until the first crop result arrives, and showTab refuses every panel while it is null.
     * Filters replace it, and applyFrame rebuilds the preview from it.
     */
    Bitmap currentBitmap = null;
    int selectedIndex = 0;

    /**
     * Bitmaps of the sticker category currently shown; onStickerSelected positions index this
     * list.
     */
    ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();

    /**
     * A null typeface and a color of 0 both mean "nothing picked". Done then keeps the sticker's
     * own typeface and falls back to white. A picked color whose int value is 0 is treated the
     * same way and also becomes white.
     */
    Typeface textTypeface = null;
    int textColor = 0;
    /**
     * 0 means the Done button creates a new text sticker. 1 means it rewrites selectedTextSticker,
     * set when a text sticker is tapped; opening the text tab from the menu sets 0 again.
     */
    int textEditMode = 0;

    //======================================== ACTIVITYLIFECYCLE ================================================/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: bindViews must fill the view fields before setupDefaults and
        // initClickListeners use them, and loadInterstitialAd creates the interstitialAd object
        // that every click path dereferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_frame);
        bindViews();
        setupDefaults();
        initClickListeners();
        initAds();
        loadInterstitialAd();
        // Installs a VM policy with no checks enabled, replacing the previous one. This means the
        // file-URI exposure check does not fire for the Uri.fromFile that openCamera passes to the
        // camera app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }
    private void initClickListeners() {
        // Starts the decorative animations and wires the listeners that bypass the clickCount ad
        // counter. The five menu layouts go through onClick instead, as registered in bindViews.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        rateButton.startAnimation(anim);

        // loadAnimator returns a plain Animator. The cast holds only while the root of
        // R.animator.flip is an objectAnimator.
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(activity, R.animator.flip);
        animator.setTarget(adButton);
        // Overrides whatever duration the XML gives, so the flip always takes 1.5 seconds.
        animator.setDuration(1500);
        animator.start();
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.openMoreApps(activity);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinks.openRatePage(activity);
            }
        });
        // The FAB and the save menu item both go straight to showTab(3), skipping clickCount;
        // showTab(3) makes its own interstitial check.
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(3);
            }
        });
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(3);
            }
        });
        // Only onStickerTapped does any work; the other sticker events are received and ignored.
        stickerView.setStickerListener(new StickerView.StickerListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerDeleted(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerZoomed(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerFlipped(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerRotated(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerMoved(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerTouchUp(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerTouchDown(@NonNull StickerItem sticker) {}

            @Override
            public void onStickerTapped(@NonNull StickerItem sticker) {
                // Taps on image stickers are ignored. A tap on a text sticker opens the text panel
                // in edit mode, with the font list showing and the color panel hidden.
                if (sticker instanceof TextSticker) {
                    textEditMode = 1;
                    selectedTextSticker = (TextSticker) sticker;
                    textTabLayout.setVisibility(View.VISIBLE);
                    fontRecycler.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);

                    // Copies the sticker's current color and typeface into the shared fields, so
                    // Done writes them back unchanged unless the user picks new ones.
                    textColor = selectedTextSticker.getTextColor();
                    String text = selectedTextSticker.getText();
                    textTypeface = selectedTextSticker.getTypeface();

                    textInput.setTextColor(textColor);
                    textInput.setText(text);
                    // Places the cursor after the last character so typing continues the existing
                    // text.
                    textInput.setSelection(text.length());
                    textInput.setTypeface(textTypeface);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and leaves the panel open, and no sticker is created
                // or changed.
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please enter text", Toast.LENGTH_SHORT).show();
                } else {
                    // Mode 0 builds a new sticker. Mode 1 reuses the tapped object, so every
                    // setter below changes the sticker already on the canvas.
                    if (textEditMode == 0) {
                        currentTextSticker = new TextSticker(activity);
                    } else {
                        currentTextSticker = selectedTextSticker;
                    }
                    currentTextSticker.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.xml_sticker_background));
                    currentTextSticker.setText(textInput.getText().toString());
                    currentTextSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    // A null typeface leaves the sticker's own typeface: the default for a new
                    // sticker, or the one it already had in edit mode.
                    if (textTypeface != null) {
                        currentTextSticker.setTypeface(textTypeface);
                    }
                    if (textColor != 0) {
                        currentTextSticker.setTextColor(textColor);
                    } else {
                        currentTextSticker.setTextColor(Color.WHITE);
                    }
                    // Called after all setters so the sticker is rebuilt once with the final text,
                    // font, color and background.
                    currentTextSticker.refresh();
                    if (textEditMode == 0) {
                        stickerView.addSticker(currentTextSticker);
                    } else {
                        // The object passed here has already been changed above. The mode goes
                        // back to 0 so the next Done creates a new sticker unless another text
                        // sticker is tapped first.
                        stickerView.replaceSticker(selectedTextSticker);
                        textEditMode = 0;
                    }
                    // The panel closes only on a successful Done; the back key closes it without
                    // applying anything.
                    textTabLayout.setVisibility(View.GONE);
                }
            }
        });
        // The font and color buttons switch between the font list and the color panel, so exactly
        // one of the two is visible.
        fontTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontRecycler.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPanel.setVisibility(View.VISIBLE);
                fontRecycler.setVisibility(View.GONE);
            }
        });
    }
    private void setupDefaults() {
        // The frame is taken from AppState.selectedFrame used directly as an index into
        // getFrames(), unlike applyFrame, which subtracts one from the adapter position.
        photoImage.setImageResource(AssetRepository.getFrames().get(AppState.selectedFrame).getResId());
        // The listener is set before the main view is revealed. The screen then starts with the
        // save FAB hidden and fabState at 0, which is what showFabMenu checks.
        setupRevealListener(fabRevealLayout);
        fabRevealLayout.revealMainView();
        saveFab.setVisibility(View.GONE);
        AppState.fabState = 0;
        // The temp photo goes to the root of external storage when it is mounted, otherwise to
        // app-private storage.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        else
            tempPhotoFile = new File(activity.getFilesDir(), "temp_photo.jpg");

        // Converts 25 dp to pixels; at a display density of 2.0 this gives 50 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) captureLayout.getLayoutParams();
        // Online with adType "OFF" gives no margins, online with "ON" gives 25 dp side margins,
        // and offline gives no margins. Any other adType string leaves the margins from the layout
        // unchanged.
        if (isNetworkAvailable(activity)) {
            if (getResources().getString(R.string.adType).equals("OFF")) {
                params.setMargins(0, 0, 0, 0);
            } else if (getResources().getString(R.string.adType).equals("ON")) {
                params.setMargins(margin, 0, margin, 0);
            }
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        captureLayout.setLayoutParams(params);
        // All four panels start hidden; each opens only through the menu or a sticker tap.
        filterTabLayout.setVisibility(View.GONE);
        stickerTabLayout.setVisibility(View.GONE);
        textTabLayout.setVisibility(View.GONE);
        frameTabLayout.setVisibility(View.GONE);
        stickerView.setBackgroundColor(Color.WHITE);
        // Stickers stay editable with controls shown. SaveImageTask locks the view only for the
        // duration of the capture.
        stickerView.setLocked(false);
        stickerView.setControlsVisible(true);
    }
    private void bindViews() {
        photoImage = (ImageView) findViewById(R.id.imageView);
        rateButton = (ImageView) findViewById(R.id.imgRate);
        adButton = (ImageView) findViewById(R.id.imgAd);
        imageContainer = (RelativeLayout) findViewById(R.id.relImage);
        captureLayout = (RelativeLayout) findViewById(R.id.layCapture);
        fabRevealLayout = (FABRevealLayout) findViewById(R.id.fab_reveal_layout);

        closeLayout = (LinearLayout) findViewById(R.id.layClose);
        imageLayout = (LinearLayout) findViewById(R.id.layImage);
        frameLayout = (LinearLayout) findViewById(R.id.layFrame);
        saveLayout = (LinearLayout) findViewById(R.id.laySave);
        filterLayout = (LinearLayout) findViewById(R.id.layFilter);
        stickerLayout = (LinearLayout) findViewById(R.id.laySticker);
        textLayout = (LinearLayout) findViewById(R.id.layText);
        menuTabLayout = (LinearLayout) findViewById(R.id.layMenuTab);
        saveFab = (FloatingActionButton) findViewById(R.id.fabSave);

        // These five items go through onClick and the ad counter. The image and save items get
        // their own listeners in initClickListeners.
        closeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);

        frameTabLayout = (LinearLayout) findViewById(R.id.layFrameTab);
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        // Frames and filters are shown as horizontal strips.
        frameRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new FrameAdapter(activity, AssetRepository.getFrames());
        frameRecycler.setAdapter(frameAdapter);

        filterTabLayout = (LinearLayout) findViewById(R.id.layFilterTab);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerViewFilter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(activity, AssetRepository.getFilters(activity));
        filterRecycler.setAdapter(filterAdapter);

        stickerTabLayout = (LinearLayout) findViewById(R.id.layStickerTab);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        stickerMenuRecycler = (RecyclerView) findViewById(R.id.recyclerViewStickerMenu);
        stickerMenuRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        stickerMenuAdapter = new StickerMenuAdapter(activity, AssetRepository.getStickerCategories());
        stickerMenuRecycler.setAdapter(stickerMenuAdapter);
        stickerRecycler = (RecyclerView) findViewById(R.id.recyclerViewSticker);
        // Sticker bitmaps are shown in a grid of five columns.
        stickerRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
        // The cleared list is the initial empty one. The first category is loaded up front, so the
        // category list must hold at least one entry for get(0).
        stickerBitmaps.clear();
        stickerBitmaps = AssetRepository.getStickers(activity, AssetRepository.getStickerCategories().get(0).getName());
        stickerAdapter = new StickerAdapter(activity, stickerBitmaps);
        stickerRecycler.setAdapter(stickerAdapter);

        colorPanel = (RelativeLayout) findViewById(R.id.relColor);
        textTabLayout = (LinearLayout) findViewById(R.id.layTextTab);
        textInput = (EditText) findViewById(R.id.editText);
        fontTypeButton = (LinearLayout) findViewById(R.id.layFontType);
        colorButton = (LinearLayout) findViewById(R.id.layColor);
        doneButton = (LinearLayout) findViewById(R.id.layDone);
        fontRecycler = (RecyclerView) findViewById(R.id.recyclerViewFont);
        fontRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        fontAdapter = new FontAdapter(activity, AssetRepository.getFonts());
        fontRecycler.setAdapter(fontAdapter);
        colorRecycler = (RecyclerView) findViewById(R.id.recyclerViewColor);
        fastScroller = (VerticalRecyclerViewFastScroller) findViewById(R.id.fastScroller);
        sectionIndicator = (SectionTitleIndicator) findViewById(R.id.sectionTitleIndicator);
        // The color list is wired to the fast scroller and its section indicator. colorRecycler
        // has no layout manager yet, so resetRecyclerPosition installs a vertical one and scrolls
        // to position 0.
        colorAdapter = new ColorPickerAdapter(activity, new ColorList());
        colorRecycler.setAdapter(colorAdapter);
        fastScroller.setRecyclerView(colorRecycler);
        colorRecycler.setOnScrollListener(fastScroller.getOnScrollListener());
        fastScroller.setSectionIndicator(sectionIndicator);
        resetRecyclerPosition(colorRecycler);
    }

    //======================================== SYSTEM HELPERS ================================================/

    public void requestCameraPermission() {
        // Request code 102 is matched in onRequestPermissionsResult. If the permission is already
        // granted, the camera opens at once without a prompt.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 102);
        } else {
            openCamera();
        }
    }
    /**
     * Keeps the first fully visible position while swapping in a default vertical
     * LinearLayoutManager. The cast accepts LinearLayoutManager and subclasses such as
     * GridLayoutManager; any other manager type would throw ClassCastException.
     */
    public void resetRecyclerPosition(RecyclerView recyclerView) {
        int currentPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            currentPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.scrollToPosition(currentPosition);
    }
    private void setupRevealListener(FABRevealLayout fabRevealLayout) {
        // Each finished reveal puts fabState back to 0 and hides the FAB. handleMenuClick and
        // showFabMenu set it to 1 and show the FAB again.
        fabRevealLayout.setOnRevealChangeListener(new FabRevealListener() {
            @Override
            public void onRevealStarted(FABRevealLayout v, View child) {
            }
            @Override
            public void onRevealFinished(FABRevealLayout v, View child) {
                AppState.fabState = 0;
                saveFab.setVisibility(View.GONE);
            }
        });
    }

    //======================================== MENU EVENTS ================================================/

    // Every max_click taps, a loaded interstitial is shown before the action runs.
    @Override
    public void onClick(final View v) {
        // The ad callback captures v and runs the action only after the ad closes. clickCount is
        // reset to 0 as soon as the ad is shown, and also when no ad was loaded and the action ran
        // at once.
        if (clickCount == getResources().getInteger(R.integer.max_click)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The new load replaces interstitialAd with a fresh manager, so an ad is
                        // loading again for the next time the counter is reached.
                        loadInterstitialAd();
                        handleMenuClick(v);
                    }
                });
                interstitialAd.show();
            } else {
                handleMenuClick(v);
            }
            clickCount = 0;
        } else {
            clickCount++;
            handleMenuClick(v);
        }
    }
    private void handleMenuClick(View v) {
        switch (v.getId()) {
            // Reveals the secondary view and shows the save FAB unconditionally, while showFabMenu
            // does the same only when fabState is 0.
            case R.id.layClose:
                fabRevealLayout.revealSecondaryView();
                AppState.fabState = 1;
                saveFab.setVisibility(View.VISIBLE);
                break;
            case R.id.layFilter:
                showTab(0);
                break;
            case R.id.layFrame:
                // The frame panel opens even before a photo is chosen, unlike the panels opened
                // through showTab.
                frameTabLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.laySticker:
                showTab(1);
                break;
            case R.id.layText:
                showTab(2);
                break;
            default:
                break;
        }
    }
    /**
     * Ids 0 to 3 select the filter, sticker, text and save actions. Each one requires a cropped
     * photo; without one, only the toast appears.
     */
    private void showTab(int id) {
        if (currentBitmap != null) {
            switch (id) {
                case 0:
                    filterTabLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    stickerTabLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    textTabLayout.setVisibility(View.VISIBLE);
                    // Opening the text panel from the menu clears the input and all picked styling
                    // and sets mode 0, so Done creates a new sticker.
                    textInput.setText("");
                    textInput.setTextColor(Color.WHITE);
                    textInput.setTypeface(null, Typeface.NORMAL);
                    textTypeface = null;
                    textColor = 0;
                    textEditMode = 0;
                    fontRecycler.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    showKeyboard();
                    break;
                case 3:
                    // Saving offers the interstitial whenever one is loaded, independent of
                    // clickCount, and starts the save only after the ad closes.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                // execute() receives a File[] as its Object varargs, and
                                // doInBackground casts params back to File[]. Passing any other
                                // array type here would throw ClassCastException in the
                                // background.
                                new SaveImageTask().execute(new File[0]);
                            }
                        });
                        interstitialAd.show();
                    } else {
                        new SaveImageTask().execute(new File[0]);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(activity, "Choose Image First", Toast.LENGTH_SHORT).show();
        }
    }

    //======================================== SAVE IMAGE ================================================/

    class SaveImageTask extends AsyncTask<Object, Object, File> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits until onFileSaved dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The sticker view is locked only for the capture. It is unlocked again in onFileSaved,
            // matching the default from setupDefaults.
            stickerView.setLocked(true);
            // Builds the drawing cache on the UI thread before the background step reads it with
            // getDrawingCache.
            captureLayout.buildDrawingCache();
        }
        @Override
        protected File doInBackground(Object... params) {
            return saveBitmapToFile((File[]) params);
        }
        protected void onFileSaved(File result) {
            progressDialog.dismiss();
            // Turns the drawing cache off again and unlocks the stickers whether or not the write
            // succeeded.
            captureLayout.setDrawingCacheEnabled(false);
            stickerView.setLocked(false);
            // Null comes from any exception in saveBitmapToFile, including a null drawing cache
            // bitmap failing in compress.
            if (result == null) {
                Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(activity, new String[]{result.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {}
            });
            // The preview dialog reads AppState.imagePath, which saveBitmapToFile set only on
            // success.
            showSaveDialog();
        }
        @Override
        protected void onPostExecute(File file) {
            this.onFileSaved(file);
        }
        /**
         * The params are ignored. The file goes to a folder named after app_name in the external
         * storage root, with a name built from the pattern yyyyMMdd_HHmmss; two saves within the
         * same second get the same name, and the second overwrites the first.
         */
        protected File saveBitmapToFile(File... params) {
            Bitmap bitmap = captureLayout.getDrawingCache();
            final String path = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name) + File.separator;
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String format = s.format(new Date());
            File file = new File(path, format+ ".png");
            File dirs = new File(path);
            // mkdir creates only the last folder. If it cannot be created, the FileOutputStream
            // throws and the method returns null.
            if (!dirs.exists()) dirs.mkdir();
            // try-with-resources closes the stream on both paths. PNG is lossless, so
            // Bitmap.compress ignores the quality of 100.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                // Null tells onFileSaved that nothing was saved.
                return null;
            }
            // The path is recorded only after a successful write, for showSaveDialog.
            AppState.imagePath = file.getAbsolutePath();
            return file;
        }
    }
    private void showSaveDialog() {
        // Previews the saved file. Its Save button leads to the rating dialog, while cancelling
        // the dialog just closes it and stays in the editor.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_image);
        dialog.setCancelable(true);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        Button save = (Button) dialog.findViewById(R.id.btn_save);
        // Uri.parse receives a plain absolute path, which produces a Uri without a scheme.
        imageView.setImageURI(Uri.parse(AppState.imagePath));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRateDialog();
            }
        });
        dialog.show();
    }
    private void showRateDialog() {
        // Reads the launch count and first-launch time from the rateus preferences before deciding
        // whether to show the rating dialog.
        SharedPreferences prefs = getSharedPreferences("rateus", Context.MODE_PRIVATE);
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count++;
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (launch_count >= 0) {
            if (System.currentTimeMillis() >= date_firstLaunch + 0) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                final LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.dialog_rate, null);
                dialogView.setBackgroundResource(android.R.color.transparent);
                dialogBuilder.setView(dialogView);
                // The dialog cannot be cancelled, so only its two buttons close it. Decline moves
                // on to the share screen, while Rate opens the store listing and leaves this
                // activity running.
                dialogBuilder.setCancelable(false);
                rateDialog = dialogBuilder.create();
                GifView gifView = (GifView) dialogView.findViewById(R.id.gif1);
                Button ratebtn = (Button) dialogView.findViewById(R.id.btn_rate);
                Button cancelbtn = (Button) dialogView.findViewById(R.id.btn_decline);
                gifView.play();
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        rateDialog.dismiss();
                        openShareScreen();
                    }
                });
                ratebtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        rateDialog.dismiss();
                        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Opens the listing as a separate task that is not kept in the history.
                        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(rateAppIntent);
                        } catch (ActivityNotFoundException e) {
                            // If no app handles the first URI, the same listing is opened as a web
                            // page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });
                rateDialog.show();
            } else {
                openShareScreen();
            }
        }
    }
    private void openShareScreen() {
        Intent intent = new Intent(activity, ShareActivity.class);
        startActivity(intent);
        // Finishes the editor so that pressing back on the share screen does not return to it.
        finish();
    }

    //======================================== CHOOSE IMAGE ================================================/

    private void showImageSourceDialog() {
        // Choices are matched by their label text. Both real choices offer a loaded interstitial
        // first, without touching clickCount.
        final CharSequence items[] = {"Take Photo", "Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                if (items[i].equals("Take Photo")) {
                    dialog.dismiss();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                requestCameraPermission();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        requestCameraPermission();
                    }
                } else if (items[i].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                openGallery();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        openGallery();
                    }
                } else if (items[i].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    private void openGallery() {
        Intent photoChooseIntent = new Intent(Intent.ACTION_PICK);
        photoChooseIntent.setType("image/*");
        // Request code 2 is handled in onActivityResult, which copies the picked image into
        // tempPhotoFile.
        startActivityForResult(photoChooseIntent, 2);
    }
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri callUri;
            // When storage is mounted, the camera is asked to write straight into tempPhotoFile,
            // otherwise into UriHolder.fallbackUri. Request code 3 then opens the crop screen on
            // that file.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                callUri = Uri.fromFile(tempPhotoFile);
            else
                callUri = UriHolder.fallbackUri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, callUri);
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied or empty permission result does nothing, and the user must choose "Take Photo"
        // again.
        if (requestCode == 102 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    //======================================== CHOOSE IMAGE----- ACTIVITY RESULTS ================================================/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, capture or crop leaves the current photo
        // and frame as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Gallery content is copied into tempPhotoFile so the crop screen reads one
                    // path for both sources. On any failure, including a null Uri, the user is
                    // told and the crop screen is not opened.
                    try (InputStream stream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                        copyStream(stream, fileOutputStream);
                        openCropScreen();
                    } catch (Exception e) {
                        Toast.makeText(activity, "Image not loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // The camera was asked to write into the EXTRA_OUTPUT Uri, so the crop screen
                    // can be opened directly.
                    openCropScreen();
                    break;
                case 4:
                    // Both fields point to the same cropped bitmap; filters later replace only
                    // currentBitmap. The container is emptied first so it holds one preview view.
                    currentBitmap = AppState.croppedBitmap;
                    originalBitmap = AppState.croppedBitmap;
                    imageContainer.removeAllViews();
                    previewView = new FilterPreviewView(activity, currentBitmap);
                    imageContainer.addView(previewView);
                    break;
            }
        }
    }
    /**
     * Copies in 1 KB chunks until read returns -1; a 2500-byte stream is written as 1024, 1024 and
     * 452 bytes. Neither stream is closed here, and the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    private void openCropScreen() {
        // The crop screen reads the path from AppState, and after request code 4 the cropped
        // bitmap comes back through AppState.croppedBitmap.
        AppState.imagePath = tempPhotoFile.getPath();
        Intent intent = new Intent(activity, CropActivity.class);
        startActivityForResult(intent, 4);
    }

    public void showFabMenu() {
        // Reveals the save FAB only from state 0, so repeated calls while it is shown do nothing.
        if (AppState.fabState == 0) {
            fabRevealLayout.revealSecondaryView();
            AppState.fabState = 1;
            saveFab.setVisibility(View.VISIBLE);
        }
    }

    //======================================== FILTER EVENTS ================================================/

    @Override
    public void onFilterSelected(int position) {
        // Position 0 closes the filter panel; position n applies filter n - 1, so position 2 uses
        // filter index 1. Filter taps do not touch clickCount.
        if (position != 0) {
            ImageFilterProcessor filterProcessor = new ImageFilterProcessor(activity);
            // Always starts from originalBitmap, so only the chosen filter is applied and earlier
            // ones are discarded.
            filterProcessor.setBitmap(originalBitmap);
            filterProcessor.setFilter(AssetRepository.getFilters(activity).get(position - 1).getFilter());
            currentBitmap = filterProcessor.process();
            // previewView exists here because the filter panel opens only while currentBitmap is
            // set, and case 4 creates the preview at the same time.
            previewView.setFilterProgress(currentBitmap);
        } else {
            filterTabLayout.setVisibility(View.GONE);
        }
    }

    //======================================== TEXT EVENTS ================================================/

    public void showKeyboard() {
        Handler handler = new Handler();
        // Posted to run after the current click handling, once the text panel has been made
        // visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(textInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                textInput.requestFocus();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each press closes at most one panel, checked in the order filter, sticker, text, frame.
        // Only when none is open does the default back action run.
        if (filterTabLayout.getVisibility() == View.VISIBLE) {
            filterTabLayout.setVisibility(View.GONE);
        } else if (stickerTabLayout.getVisibility() == View.VISIBLE) {
            stickerTabLayout.setVisibility(View.GONE);
        } else if (textTabLayout.getVisibility() == View.VISIBLE) {
            textTabLayout.setVisibility(View.GONE);
        } else if (frameTabLayout.getVisibility() == View.VISIBLE) {
            frameTabLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFontSelected(final int position) {
        // Same shared counter and ad gate as onClick, with the font position captured for after
        // the ad closes.
        if (clickCount == getResources().getInteger(R.integer.max_click)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        applyFont(position);
                    }
                });
                interstitialAd.show();
            } else {
                applyFont(position);
            }
            clickCount = 0;
        } else {
            clickCount++;
            applyFont(position);
        }
    }
    private void applyFont(int position) {
        // Empty input gets a toast and no font. Otherwise the font is loaded from assets/font each
        // time and stored in textTypeface for Done to apply.
        if (textInput.getText().toString().equals("")) {
            Toast.makeText(activity, "Please enter text", Toast.LENGTH_SHORT).show();
        } else {
            // Font positions index getFonts() directly, with no offset, unlike frames and filters.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font" + File.separator + AssetRepository.getFonts().get(position).getFileName());
            textInput.setTypeface(typeface);
            textTypeface = typeface;
        }
    }

    //======================================== STICKER EVENTS ================================================/

    @Override
    public void onStickerSelected(final int position) {
        if (clickCount == getResources().getInteger(R.integer.max_click)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        addSticker(position);
                    }
                });
                interstitialAd.show();
            } else {
                addSticker(position);
            }
            clickCount = 0;
        } else {
            clickCount++;
            addSticker(position);
        }

    }
    private void addSticker(int position) {
        // Each tap wraps the bitmap in a new drawable, so the same sticker can be added several
        // times. The sticker panel then closes.
        Bitmap bitmap = stickerBitmaps.get(position);
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        stickerView.addSticker(new StickerDrawable(drawable));
        stickerTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStickerCategorySelected(final int position) {
        // Same shared counter and ad gate as onClick, with the category position captured for
        // after the ad closes.
        if (clickCount == getResources().getInteger(R.integer.max_click)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        changeStickerCategory(position);
                    }
                });
                interstitialAd.show();
            } else {
                changeStickerCategory(position);
            }
            clickCount = 0;
        } else {
            clickCount++;
            changeStickerCategory(position);
        }

    }
    private void changeStickerCategory(int position) {
        String title = AssetRepository.getStickerCategories().get(position).getName();
        // Empties the list the previous adapter still holds, then replaces both the list and the
        // adapter and marks the new category as selected in the menu.
        stickerBitmaps.clear();
        stickerBitmaps = AssetRepository.getStickers(activity, title);
        stickerAdapter = new StickerAdapter(activity, stickerBitmaps);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerMenuAdapter.setSelectedCategory(position);
    }

    //======================================== COLOR EVENTS ================================================/

    @Override
    public void onColorSelected(final int color) {
        // Same shared counter and ad gate as onClick, with the color captured for after the ad
        // closes.
        if (clickCount == getResources().getInteger(R.integer.max_click)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        applyTextColor(color);
                    }
                });
                interstitialAd.show();
            } else {
                applyTextColor(color);
            }
            clickCount = 0;
        } else {
            clickCount++;
            applyTextColor(color);
        }
    }
    private void applyTextColor(int color) {
        // Color is refused while the input is empty. Otherwise the input shows the color and
        // textColor keeps it for Done.
        if (textInput.getText().toString().equals("")) {
            Toast.makeText(activity, "Please enter text", Toast.LENGTH_SHORT).show();
        } else {
            textInput.setTextColor(color);
            textColor = color;
        }
    }

    //======================================== FRAME EVENTS ================================================/

    @Override
    public void onFrameSelected(final int position) {
        // Same shared counter and ad gate as onClick, with the frame position captured for after
        // the ad closes.
        if (clickCount == getResources().getInteger(R.integer.max_click)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdClosedCallback(new AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        applyFrame(position);
                    }
                });
                interstitialAd.show();
            } else {
                applyFrame(position);
            }
            clickCount = 0;
        } else {
            clickCount++;
            applyFrame(position);
        }
    }
    private void applyFrame(int position) {
        // Position 0 does nothing here; position n shows frame n - 1, so position 3 shows frame
        // index 2. The frame panel stays open.
        if (position != 0) {
            photoImage.setImageResource(AssetRepository.getFrames().get(position - 1).getResId());
            if(currentBitmap != null) {
                // The preview is rebuilt from currentBitmap, so the filter already applied carries
                // over to the new frame.
                imageContainer.removeAllViews();
                previewView = new FilterPreviewView(activity, currentBitmap);
                imageContainer.addView(previewView);
            }
        }
    }
    public void hideFrameTab() {
        frameTabLayout.setVisibility(View.GONE);
    }

    //======================================== HELPERS ================================================/

    @Override
    public boolean isNetworkAvailable(Activity activity) {
        // Returns false when there is no active network or it is not connected. setupDefaults uses
        // this to choose the capture margins.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    private void initAds() {
        // Loads the banners for the main screen, the text panel and the sticker panel through the
        // inherited loadBannerAd.
        adViewMain = (AdView) findViewById(R.id.mAdView);
        adViewText = (AdView) findViewById(R.id.mAdViewText);
        adViewSticker = (AdView) findViewById(R.id.mAdViewSticker);
        loadBannerAd(adViewMain);
        loadBannerAd(adViewText);
        loadBannerAd(adViewSticker);
    }
    private void loadInterstitialAd() {
        // Each call replaces interstitialAd with a new manager, dropping any close callback set on
        // the old one, and starts loading its ad.
        interstitialAd = new InterstitialAdManager(activity);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
    }

}
