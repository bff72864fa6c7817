/*
 * Shows one full-width row per sticker category, colouring the selected row differently from the
 * rest. A tap sends the position to the hosting context, which must implement
 * StickerMenuSelectListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The sticker tab's category menu; the selected category is marked in the accent colour.
 */
public class StickerMenuAdapter extends RecyclerView.Adapter<ItemHolder> {

    public interface StickerMenuSelectListener {
        void onStickerCategorySelected(int position);
    }

    private final Context context;
    private final List<AssetRepository.StickerCategory> categories;
    /**
     * Starts on the first category.
     */
    private int selectedCategory = 0;

    public StickerMenuAdapter(Context context, List<AssetRepository.StickerCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setSelectedCategory(int position) {
        selectedCategory = position;
        // Rebinds every row so the old selection loses its colour and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.textItem(context, ViewGroup.LayoutParams.MATCH_PARENT, 48);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        ((TextView) holder.itemView).setText(categories.get(position).getName());
        // Only the selected row gets the orange; all others get the blue.
        holder.itemView.setBackgroundColor(position == selectedCategory ? 0xFFFF6F00 : 0xFF0277BD);
        // A tap only reports the position; the highlight moves only when setSelectedCategory is
        // called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerMenuSelectListener) context).onStickerCategorySelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
