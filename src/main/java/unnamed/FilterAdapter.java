/*
 * Shows a close row followed by one row per filter name, each 80 dp square with the menu item
 * background. A tap sends the row's adapter position to the hosting context, which must implement
 * FilterSelectListener. So position 0 means close and position n means filter n - 1.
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
 * The filter tab's list: a close item at position 0, then one item per filter.
 */
public class FilterAdapter extends RecyclerView.Adapter<ItemHolder> {

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    private final Context context;
    private final List<AssetRepository.Filter> filters;

    public FilterAdapter(Context context, List<AssetRepository.Filter> filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sized in dp through ItemHolder.dp; the background is set once per holder because it is
        // the same on every row.
        ItemHolder holder = ItemHolder.textItem(context, 80, 80);
        holder.itemView.setBackgroundResource(R.drawable.menu_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        ((TextView) holder.itemView).setText(position == 0 ? "Close" : filters.get(position - 1).getName());
        // The click reads the holder's current adapter position rather than the position bound
        // here, so it stays right after items move. RecyclerView reports -1 when the row has been
        // removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FilterSelectListener) context).onFilterSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the filter count because of the close row; with no filters the list still
        // shows close.
        return filters.size() + 1;
    }
}
