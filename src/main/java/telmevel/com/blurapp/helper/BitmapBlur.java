package telmevel.com.blurapp.helper;

import android.graphics.Bitmap;

/**
 * Box blur in plain Java: two horizontal and two vertical passes with a sliding window, which
 * comes close to a Gaussian. The cost does not depend on the radius.
 */
public class BitmapBlur {

    /**
     * Blurs a copy of the bitmap, shrunk by scale first (1 keeps the size) and scaled back up,
     * so the result has the size of the input. The radius is clamped to 1..100.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        radius = Math.max(1, Math.min(100, radius));
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = source;
        if (width != source.getWidth() || height != source.getHeight()) {
            small = Bitmap.createScaledBitmap(source, width, height, true);
        }

        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (small != source) {
            small.recycle();
        }
        for (int i = 0; i < 2; i++) {
            // Each pass blurs the rows and writes them as columns, so the second pass blurs the
            // original columns and turns the image back.
            blurRows(pixels, transposed, width, height, radius);
            blurRows(transposed, pixels, height, width, radius);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        if (width != source.getWidth() || height != source.getHeight()) {
            Bitmap scaled = Bitmap.createScaledBitmap(result, source.getWidth(), source.getHeight(), true);
            result.recycle();
            result = scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        }
        return result;
    }

    /**
     * Averages each pixel of a row with radius neighbours on both sides (edge pixels repeated)
     * and stores row y, column x at out[x * height + y].
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int added = in[row + Math.min(x + radius + 1, width - 1)];
                int removed = in[row + Math.max(x - radius, 0)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                b += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }
}
