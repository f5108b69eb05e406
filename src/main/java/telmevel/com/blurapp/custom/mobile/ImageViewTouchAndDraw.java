package telmevel.com.blurapp.custom.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * An ImageViewTouch that pans and zooms only in IMAGE mode. In DRAW mode it ignores touches and
 * leaves them to its OnTouchListener, which paints on the bitmap.
 */
public class ImageViewTouchAndDraw extends ImageViewTouch {

    public enum DrawMode {
        IMAGE, DRAW
    }

    private DrawMode mDrawMode = DrawMode.DRAW;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(DrawMode mode) {
        mDrawMode = mode;
    }

    /**
     * Shows the bitmap with the given display matrix, so a new bitmap keeps the current pan and
     * zoom. The zoom limits stay the library's own (ZOOM_INVALID), which keep the matrix's zoom;
     * minZoom and maxZoom are not applied as limits.
     */
    public void setBitmapWithMatrix(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageBitmap(bitmap, matrix, ZOOM_INVALID, ZOOM_INVALID);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawMode == DrawMode.IMAGE) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
