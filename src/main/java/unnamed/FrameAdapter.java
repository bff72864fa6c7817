/*
 * Shows a close row in the primary colour, then one 80 dp square per frame with the frame resource
 * as its background. Taps go to the hosting context, which must implement FrameSelectListener: the
 * close row calls hideFrameTab and the others call onFrameSelected.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tech.ixnonix.photoframe.beachphotoeditor.R;

/**
 * The frame tab's list: a close item, then one item per frame (adapter position n is frame n - 1).
 */
public class FrameAdapter extends RecyclerView.Adapter<ItemHolder> {

    public interface FrameSelectListener {
        void onFrameSelected(int position);

        void hideFrameTab();
    }

    private final Context context;
    private final List<AssetRepository.Frame> frames;

    public FrameAdapter(Context context, List<AssetRepository.Frame> frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.textItem(context, 80, 80);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(position == 0 ? "Close" : "");
        // Position 0 reads nothing from the list, so the frames are read with an offset of one.
        view.setBackgroundResource(position == 0 ? R.color.colorPrimary : frames.get(position - 1).getResId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameSelectListener listener = (FrameSelectListener) context;
                // Reads the position at tap time, so the close row is found even if rows have
                // moved since binding.
                if (holder.getAdapterPosition() == 0) {
                    listener.hideFrameTab();
                } else {
                    // Passes the adapter position, not the frame index, so the listener must
                    // subtract 1; a tap on the first frame sends 1.
                    listener.onFrameSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the close row, so an empty frame list still shows one row.
        return frames.size() + 1;
    }
}
