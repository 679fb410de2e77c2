/*
 * Gives bitmap byte sizes, either from a live bitmap or from dimensions and a pixel format, plus
 * null-safe equality and an unmodifiable list of an array's values.
 */
package unnamed;

import android.graphics.Bitmap;

/** Bitmap sizes and null-safe equality. */
public final class Util {
    private Util() {
    }

    public static int getBitmapByteSize(Bitmap bitmap) {
        // A recycled bitmap has no allocation to measure, so it throws.
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled Bitmap: " + bitmap);
        }
        return bitmap.getAllocationByteCount();
    }

    public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
        // Example: 100 by 50 in RGB_565 gives 100 * 50 * 2 = 10000 bytes.
        return width * height * bytesPerPixel(config);
    }

    private static int bytesPerPixel(Bitmap.Config config) {
        // A null config counts as 4 bytes per pixel, the same as the default branch.
        if (config == null) {
            return 4;
        }
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            default:
                return 4;
        }
    }

    public static boolean bothNullOrEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** An unmodifiable list of the values. */
    public static <T> java.util.List<T> listOf(T[] values) {
        // Cloning first means later writes to the caller's array do not show in the returned list.
        return java.util.Collections.unmodifiableList(java.util.Arrays.asList(values.clone()));
    }
}
