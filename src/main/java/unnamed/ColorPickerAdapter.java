/*
 * Shows one row per colour, filled with the colour and labelled with its group's name. It also
 * answers the fast scroller's section queries from ColorList's index lists. A tap sends the colour
 * to the hosting context, which must implement ColorSelectListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The text tab's colours; its sections (the colour names) feed the fast scroller's indicator.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ItemHolder> implements SectionIndexer {

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    private final Context context;
    private final ColorList colorList;

    public ColorPickerAdapter(Context context, ColorList colorList) {
        this.context = context;
        this.colorList = colorList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows fill the width and are 40 dp tall.
        return ItemHolder.textItem(context, ViewGroup.LayoutParams.MATCH_PARENT, 40);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final int color = colorList.colors.get(position);
        TextView view = (TextView) holder.itemView;
        view.setBackgroundColor(color);
        // The label is the name of the group the colour belongs to, so all of a group's rows carry
        // the same text.
        view.setText(colorList.sections.get(colorList.sectionOf.get(position)));
        // Dark text on light colours, white text on dark ones.
        boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
        // The weights add to 1000, so the test asks whether the weighted channel average is above
        // 128. For example, (255, 0, 0) gives 76245, so it gets white text; (255, 255, 255) gives
        // 255000, so it gets black text.
        view.setTextColor(light ? Color.BLACK : Color.WHITE);
        // The click casts the context, so a context that does not implement ColorSelectListener
        // throws ClassCastException on the first tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ColorSelectListener) context).onColorSelected(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorList.colors.size();
    }

    @Override
    public Object[] getSections() {
        // Section i is the name of group i, in table order.
        return colorList.sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Jumps to the group's first colour; a section outside the list throws
        // IndexOutOfBoundsException.
        return colorList.firstOf.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return colorList.sectionOf.get(position);
    }
}
