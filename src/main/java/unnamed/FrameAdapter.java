package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tech.ixnonix.photoframe.beachphotoeditor.R;

/**
 * The frame tab's list: a close item, then one item per frame (adapter position n is frame n - 1).
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {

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

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(position == 0 ? "Close" : "");
        view.setBackgroundResource(position == 0 ? R.color.colorPrimary : frames.get(position - 1).getResId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameSelectListener listener = (FrameSelectListener) context;
                if (holder.getAdapterPosition() == 0) {
                    listener.hideFrameTab();
                } else {
                    listener.onFrameSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size() + 1;
    }
}
