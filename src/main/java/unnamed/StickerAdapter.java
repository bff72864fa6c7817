/*
 * Shows one full-width image row, 56 dp tall, per sticker bitmap. A tap sends the adapter position
 * to the hosting context, which must implement StickerSelectListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The pictures of the chosen sticker category.
 */
public class StickerAdapter extends RecyclerView.Adapter<ItemHolder> {

    public interface StickerSelectListener {
        void onStickerSelected(int position);
    }

    private final Context context;
    private final List<Bitmap> stickers;

    public StickerAdapter(Context context, List<Bitmap> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Only the height is scaled to dp; MATCH_PARENT is passed through as it is.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ItemHolder.dp(context, 56)));
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(stickers.get(position));
        // The click reads the current adapter position, so it stays in step with the list as it is
        // at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerSelectListener) context).onStickerSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
