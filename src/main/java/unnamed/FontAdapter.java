/*
 * Shows one full-width row, 48 dp tall, per font. Each row shows the font file's name without its
 * extension, drawn in that font, which is loaded from the assets' font folder on every bind. A tap
 * sends the adapter position to the hosting context, which must implement FontSelectListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The text tab's fonts, each row written in its own font.
 */
public class FontAdapter extends RecyclerView.Adapter<ItemHolder> {

    public interface FontSelectListener {
        void onFontSelected(int position);
    }

    private final Context context;
    private final List<AssetRepository.Font> fonts;

    public FontAdapter(Context context, List<AssetRepository.Font> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.textItem(context, ViewGroup.LayoutParams.MATCH_PARENT, 48);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        String file = fonts.get(position).getFileName();
        TextView view = (TextView) holder.itemView;
        // Cuts at the last dot, so "My.Font.ttf" shows "My.Font". A file name without a dot gives
        // -1 and throws StringIndexOutOfBoundsException.
        view.setText(file.substring(0, file.lastIndexOf('.')));
        // Loads a new Typeface from the assets each time a row is bound; a missing asset makes the
        // framework throw.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + file));
        // Uses the holder's current adapter position, so the value is an index into the fonts list
        // as it is now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FontSelectListener) context).onFontSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
