/*
 * Wraps a row view for the editor's adapters and builds their usual text row, with sizes given in
 * dp.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The row holder of the editor's lists, and the text row that most of them show.
 */
class ItemHolder extends RecyclerView.ViewHolder {

    ItemHolder(View view) {
        super(view);
    }

    /** A row of centred white text; width and height in dp, or MATCH_PARENT. */
    static ItemHolder textItem(Context context, int width, int height) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(dp(context, width), dp(context, height)));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        return new ItemHolder(view);
    }

    static int dp(Context context, int value) {
        // Only positive sizes are scaled: 40 at density 2.0 gives 80 px. Zero and negative values
        // such as MATCH_PARENT pass through unchanged.
        return value > 0 ? (int) (value * context.getResources().getDisplayMetrics().density) : value;
    }
}
