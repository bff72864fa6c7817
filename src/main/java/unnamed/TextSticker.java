/*
 * Draws text sized and laid out by a StaticLayout, over an optional background, with fixed padding
 * on every side. The sticker's width and height come from that layout. refresh rebuilds the layout
 * from the current text, typeface, colour and alignment; until it is called, size and drawing keep
 * the old values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker: its text laid out in its typeface and colour over a background drawable.
 * The setters take effect on refresh().
 */
public class TextSticker extends StickerItem {
    /**
     * Raw pixels added on each side, so the sticker is 32 px wider and taller than its text.
     */
    private static final int PADDING = 16;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable background;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface;
    private int textColor = Color.WHITE;
    private StaticLayout layout;

    public TextSticker(Context context) {
        // 24 scaled by screen density: at density 2.0 the text is 48 px.
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
        // Builds a first layout so getWidth and getHeight never see a null layout.
        refresh();
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void refresh() {
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        // The width the text needs on one line, rounded up; for text with line breaks it is the
        // widest line.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // At least 1 pixel, so empty text still gets a layout; with no extra spacing, lines are as
        // tall as the font makes them.
        layout = new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        // A layout 100 px wide gives a sticker 132 px wide.
        return layout.getWidth() + 2 * PADDING;
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * PADDING;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (background != null) {
            // Bounds are reset on every draw, so a background shared by several stickers still
            // covers this one fully.
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        // Moves the text inside the padding; StickerItem.draw restores the canvas afterwards.
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
    }
}
