/*
 * Stand-in for the recycler view fast scroller library (not served by any registry): a handle
 * beside a RecyclerView. It follows the list as it scrolls; dragging it scrolls the list and shows
 * the adapter's section (when the adapter is a SectionIndexer) in the section indicator.
 */
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class VerticalRecyclerViewFastScroller extends View {
    private final Paint paint = new Paint();
    private RecyclerView recyclerView;
    private TextView sectionIndicator;
    private float fraction;

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle colour is fixed here and the layout's custom attributes are not read, unlike
        // the library, which takes its bar and handle colours from those attributes.
        paint.setColor(0xFFFF6F00);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSectionIndicator(TextView sectionIndicator) {
        this.sectionIndicator = sectionIndicator;
        sectionIndicator.setVisibility(INVISIBLE);
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
                fraction = range > 0 ? (float) view.computeVerticalScrollOffset() / range : 0;
                invalidate();
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (sectionIndicator != null) sectionIndicator.setVisibility(INVISIBLE);
            return true;
        }
        fraction = Math.max(0, Math.min(1, event.getY() / getHeight()));
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(position);
        if (sectionIndicator != null && adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            sectionIndicator.setText(String.valueOf(indexer.getSections()[indexer.getSectionForPosition(position)]));
            sectionIndicator.setVisibility(VISIBLE);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float handle = getHeight() / 6f;
        float top = fraction * (getHeight() - handle);
        canvas.drawRect(getWidth() / 4f, top, getWidth() * 3 / 4f, top + handle, paint);
    }
}
