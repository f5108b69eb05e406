package telmevel.com.blurapp.model;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * An item placed over the photo. Its matrix maps the item's own box (0, 0, getWidth(),
 * getHeight()) onto the CollageView.
 */
public abstract class CollageItem {

    public enum ItemType {
        TEXT, STICKER
    }

    /**
     * Called by CollageView: onItemDown when a finger lands on the item, onItemMoving while it is
     * dragged, onItemClicked when it is tapped (firstClick: it was not selected before the tap),
     * onItemUnselected when it loses the selection to another item, onItemDeselected when a tap on
     * empty space clears the selection.
     */
    public interface ItemListener {
        void onItemMoving(CollageItem item);

        void onItemClicked(CollageItem item, boolean firstClick);

        void onItemDown(CollageItem item);

        void onItemUnselected(CollageItem item);

        void onItemDeselected(CollageItem item);
    }

    protected final CollageView collageView;
    private final ItemType type;
    private final Matrix matrix = new Matrix();
    private ItemListener listener;

    protected CollageItem(CollageView collageView, ItemType type) {
        this.collageView = collageView;
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public ItemListener getListener() {
        return listener;
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract void draw(Canvas canvas);

    /** Whether the view point (x, y) lies on the item's box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** Puts the item's centre on the centre of the CollageView. */
    protected void centre() {
        matrix.setTranslate((collageView.getWidth() - getWidth()) / 2f,
                (collageView.getHeight() - getHeight()) / 2f);
    }
}
