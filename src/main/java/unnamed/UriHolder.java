/*
 * Gives a shared fallback location for the camera's photo.
 */
package unnamed;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Where the camera writes its photo when external storage is not mounted.
 */
public class UriHolder {
    /**
     * Public, static and not final, so any code can replace it for the whole process.
     */
    public static Uri fallbackUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
}
