/*
 * Recycles a bitmap unless it is null or already recycled.
 */
package telmevel.com.blurapp.helper;

import android.graphics.Bitmap;

public class BitmapRecycler {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
