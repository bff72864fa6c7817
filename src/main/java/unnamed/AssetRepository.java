/*
 * Each call builds a new list: three frame drawables, four colour filters, two sticker categories
 * named after asset folders, and three font file names. getStickers lists one category's folder
 * and decodes every file in it, in the order the asset manager returns them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tech.ixnonix.photoframe.beachphotoeditor.R;

/**
 * The editor's lists: frames (drawables), filters (colour matrices), sticker categories and their
 * pictures (assets/stickers/<category>/) and fonts (assets/font/).
 */
public class AssetRepository {

    public static class Frame {
        private final int resId;
        Frame(int resId) { this.resId = resId; }
        public int getResId() { return resId; }
    }

    public static class Filter {
        private final String name;
        private final ColorMatrix filter;
        Filter(String name, ColorMatrix filter) { this.name = name; this.filter = filter; }
        public String getName() { return name; }
        public ColorMatrix getFilter() { return filter; }
    }

    public static class StickerCategory {
        private final String name;
        StickerCategory(String name) { this.name = name; }
        public String getName() { return name; }
    }

    public static class Font {
        private final String fileName;
        Font(String fileName) { this.fileName = fileName; }
        public String getFileName() { return fileName; }
    }

    public static ArrayList<Frame> getFrames() {
        ArrayList<Frame> frames = new ArrayList<>();
        for (int id : new int[]{R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3}) frames.add(new Frame(id));
        return frames;
    }

    public static ArrayList<Filter> getFilters(Context context) {
        ArrayList<Filter> filters = new ArrayList<>();
        // Saturation 0 sets every colour channel to the same weighted sum of red, green and blue,
        // which gives grey.
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        filters.add(new Filter("Gray", gray));
        // ColorMatrix takes 20 values in four rows of five. Each output channel is a weighted sum
        // of R, G, B and A plus an offset. The last row here, 0,0,0,1,0, keeps alpha unchanged.
        filters.add(new Filter("Sepia", new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0})));
        // Each colour row gives 255 minus that channel, so a red of 55 becomes 200. Alpha is kept.
        filters.add(new Filter("Invert", new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})));
        ColorMatrix warm = new ColorMatrix();
        // Multiplies red by 1.2 and blue by 0.8 and leaves green and alpha alone. A red of 200
        // becomes 240, and results above 255 are clamped.
        warm.setScale(1.2f, 1f, 0.8f, 1f);
        filters.add(new Filter("Warm", warm));
        return filters;
    }

    public static ArrayList<StickerCategory> getStickerCategories() {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        categories.add(new StickerCategory("beach"));
        categories.add(new StickerCategory("summer"));
        return categories;
    }

    public static ArrayList<Bitmap> getStickers(Context context, String name) {
        ArrayList<Bitmap> stickers = new ArrayList<>();
        try {
            // An IOException ends the whole loop and returns the bitmaps decoded so far.
            for (String file : context.getAssets().list("stickers/" + name)) {
                InputStream in = context.getAssets().open("stickers/" + name + "/" + file);
                // decodeStream gives null for a file it cannot decode, and that null is added to
                // the list as it is.
                stickers.add(BitmapFactory.decodeStream(in));
                in.close();
            }
        } catch (IOException e) {
        }
        return stickers;
    }

    public static ArrayList<Font> getFonts() {
        ArrayList<Font> fonts = new ArrayList<>();
        for (String file : new String[]{"DejaVuSans.ttf", "DejaVuSerif-Bold.ttf", "DejaVuSansMono-Oblique.ttf"}) fonts.add(new Font(file));
        return fonts;
    }
}
