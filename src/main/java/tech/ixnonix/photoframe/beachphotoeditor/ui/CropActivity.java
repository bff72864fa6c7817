/*
 * Loads the photo at the shared path into CropView, which fits the photo in the view and lets a
 * finger slide a square of fixed size over it. The square is kept in bitmap pixels, so Done copies
 * it from the full-size photo. Drawing and dragging convert through the fit scale.
 */
package tech.ixnonix.photoframe.beachphotoeditor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tech.ixnonix.photoframe.beachphotoeditor.R;
import unnamed.AppState;

/**
 * Crops the photo at AppState.imagePath to a square that the user drags. Done leaves the square
 * in AppState.croppedBitmap and answers RESULT_OK; Back answers RESULT_CANCELED.
 */
public class CropActivity extends AppCompatActivity {
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.cropView);
        cropView.setBitmap(BitmapFactory.decodeFile(AppState.imagePath));
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller reads the square from shared state after RESULT_OK. No result intent
                // is set.
                AppState.croppedBitmap = cropView.getCroppedBitmap();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows the photo fitted in the view and the square crop area, as large as the photo allows,
     * starting centred; dragging moves the square within the photo.
     */
    public static class CropView extends View {
        private final Paint paint = new Paint();
        private Bitmap bitmap;
        /**
         * These are bitmap pixels. side is the bitmap's shorter edge and never changes after
         * setBitmap, so only left and top move.
         */
        private int side, left, top;
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // A 4000x3000 photo gives side 3000, left 500 and top 0: the square starts centred and
            // can slide only sideways.
            side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            left = (bitmap.getWidth() - side) / 2;
            top = (bitmap.getHeight() - side) / 2;
            invalidate();
        }

        Bitmap getCroppedBitmap() {
            return Bitmap.createBitmap(bitmap, left, top, side, side);
        }

        private float scale() {
            // The smaller ratio makes the whole photo fit. A 1080x1500 view showing that photo
            // gives min(0.27, 0.5) = 0.27.
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Dividing by the scale keeps the outline about 3 screen pixels wide after the canvas
            // is scaled.
            paint.setStrokeWidth(3 / scale);
            canvas.drawRect(new RectF(left, top, left + side, top + side), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float scale = scale();
                // Converts the finger's screen movement to bitmap pixels and clamps left to
                // 0..width-side. A 27 px drag at scale 0.27 moves the square 100 pixels.
                left = Math.max(0, Math.min(bitmap.getWidth() - side, left + Math.round((event.getX() - lastX) / scale)));
                top = Math.max(0, Math.min(bitmap.getHeight() - side, top + Math.round((event.getY() - lastY) / scale)));
                invalidate();
            }
            // This runs on every event, ACTION_DOWN included, so the first move is measured from
            // where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
