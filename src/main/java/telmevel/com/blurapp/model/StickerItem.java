package telmevel.com.blurapp.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bitmap drawn with the item's matrix and an opacity (0..255, default 255).
 */
public class StickerItem extends CollageItem {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int opacity = 255;

    public StickerItem(CollageView collageView) {
        super(collageView, ItemType.STICKER);
    }

    /** Sets the bitmap and centres the sticker in the view. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centre();
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        paint.setAlpha(opacity);
    }

    /** Turns the sticker about its own centre. */
    public void rotate(float degrees) {
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        getMatrix().mapPoints(centre);
        getMatrix().postRotate(degrees, centre[0], centre[1]);
    }

    /** direction is 1 up, 2 down, 3 left, 4 right; the sticker is shifted by (dx, dy). */
    public void move(int direction, int dx, int dy) {
        getMatrix().postTranslate(dx, dy);
    }

    /** Scales the sticker about its own centre. */
    public void scale(float factor) {
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        getMatrix().mapPoints(centre);
        getMatrix().postScale(factor, factor, centre[0], centre[1]);
    }

    @Override
    public float getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public float getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getMatrix(), paint);
        }
    }
}
