/*
 * A single line of text whose box is the measured text width and the font height, each grown by a
 * padding on both sides; draw and contains use that same box through the item's matrix. It begins
 * showing the default_text string centred in the view, and typed input edits it only at its end.
 * The placeholder flag makes the first edit replace that string instead of extending it.
 */
package telmevel.com.blurapp.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tklinksys.imageblur.R;

/**
 * One line of text drawn with a Paint at the item's matrix, inside a padding. It starts with the
 * default text, centred in the view; the first typed character replaces that text.
 */
public class TextItem extends CollageItem {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Space around the text on every side, 8 dp; for example, density 2 gives 16 pixels.
     */
    private final float padding;
    private String text;
    /**
     * True until the first setText call; while true, append and deleteLast replace the whole
     * default text.
     */
    private boolean placeholder = true;
    private int color = Color.WHITE;
    /**
     * Kept apart from color because Paint.setColor also overwrites the alpha, so setTextColor
     * applies it again afterwards.
     */
    private int alpha = 255;

    public TextItem(CollageView collageView) {
        super(collageView, ItemType.TEXT);
        float density = collageView.getResources().getDisplayMetrics().density;
        padding = 8 * density;
        paint.setTextSize(30 * density);
        text = collageView.getResources().getString(R.string.default_text);
        // centre reads getWidth and getHeight, so the text size and the text must be set before
        // it.
        centre();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        placeholder = false;
    }

    /** Typed characters: the first one replaces the default text. */
    public void append(CharSequence typed) {
        // For example, typing 'a' over the default text gives "a", and typing 'b' next gives "ab".
        setText(placeholder ? typed.toString() : text + typed);
    }

    public void deleteLast() {
        if (placeholder) {
            // Delete on the default text clears it entirely rather than trimming one character; on
            // empty text nothing changes.
            setText("");
        } else if (text.length() > 0) {
            setText(text.substring(0, text.length() - 1));
        }
    }

    public void setTextColor(int color) {
        this.color = color;
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public int getTextColor() {
        return color;
    }

    public void setTextAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    /**
     * The box follows the paint, so a new size changes getWidth and getHeight without recentring:
     * the item grows from its top-left corner.
     */
    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public float getPadding() {
        return padding;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    @Override
    public float getWidth() {
        return paint.measureText(text) + 2 * padding;
    }

    @Override
    public float getHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height.
        return metrics.descent - metrics.ascent + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        // The baseline sits at padding minus ascent, which puts the top of the ascent exactly one
        // padding below the top of the box.
        canvas.drawText(text, padding, padding - paint.getFontMetrics().ascent, paint);
        canvas.restore();
    }
}
