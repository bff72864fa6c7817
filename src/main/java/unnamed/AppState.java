/*
 * Static fields shared by the screens. They last as long as the process and start at 0 or null.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * State shared by the editor, crop and share screens.
 */
public class AppState {
    public static int selectedFrame = 0;
    public static int fabState = 0;
    public static String imagePath;
    public static Bitmap croppedBitmap;
}
