/*
 * Works out byte budgets for an array pool, a bitmap pool and a memory cache from the app's memory
 * class, the screen size and whether the device reports low RAM. A Builder gathers the
 * ActivityManager, the display metrics and the tunable fractions. The constructor turns them into
 * three fixed sizes that the getters expose. Sizes are computed once, so Builder fields must be
 * set before build().
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class MemorySizeCalculator {
    public final int arrayPoolSize;
    public final int bitmapPoolSize;
    public final Context context;
    public final int memoryCacheSize;

    public static final class DisplayDimensions implements ScreenDimensions {
        public final DisplayMetrics displayMetrics;

        public DisplayDimensions(DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
        }

        @Override
        public int getWidth() {
            return this.displayMetrics.widthPixels;
        }

        @Override
        public int getHeight() {
            return this.displayMetrics.heightPixels;
        }
    }

    public static final class Builder {
        /**
         * Four screens of bitmap pool before Android O and one from O on; the Builder constructor
         * drops it to zero on low-RAM O+ devices.
         */
        public static final int DEFAULT_BITMAP_POOL_SCREENS = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1);
        public ActivityManager activityManager;
        /**
         * 4194304 bytes is 4 MiB; the calculator halves it on low-RAM devices.
         */
        public int arrayPoolBytes = 4194304;
        public float bitmapPoolScreens = ((float) DEFAULT_BITMAP_POOL_SCREENS);
        public final Context context;
        /**
         * Share of the memory class usable in total: 0.4 normally and 0.33 on low-RAM devices,
         * chosen in getMaxSizeBytes.
         */
        public float highMemoryFraction = 0.4f;
        public float lowMemoryFraction = 0.33f;
        public float memoryCacheScreens = 2.0f;
        public ScreenDimensions screenDimensions;

        public Builder(Context context) {
            this.context = context;
            this.activityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            this.screenDimensions = new DisplayDimensions(context.getResources().getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && MemorySizeCalculator.isLowMemoryDevice(this.activityManager)) {
                this.bitmapPoolScreens = 0.0f;
            }
        }

        public final MemorySizeCalculator build() {
            return new MemorySizeCalculator(this);
        }
    }

    public interface ScreenDimensions {
        int getHeight();

        int getWidth();
    }

    public MemorySizeCalculator(Builder builder) {
        this.context = builder.context;
        this.arrayPoolSize = isLowMemoryDevice(builder.activityManager) ? builder.arrayPoolBytes / 2 : builder.arrayPoolBytes;
        int maxSize = getMaxSizeBytes(builder.activityManager, builder.highMemoryFraction, builder.lowMemoryFraction);
        // One screen in bytes at four bytes per pixel, for example 1080 x 1920 x 4 = 8294400.
        float screenSize = (float) ((builder.screenDimensions.getWidth() * builder.screenDimensions.getHeight()) * 4);
        int targetMemoryCacheSize = Math.round(builder.memoryCacheScreens * screenSize);
        int targetBitmapPoolSize = Math.round(screenSize * builder.bitmapPoolScreens);
        int availableSize = maxSize - this.arrayPoolSize;
        int targetTotalSize = targetBitmapPoolSize + targetMemoryCacheSize;
        // Example: a memory class of 256 on a normal device gives maxSize 107374182 and available
        // 103179878. With 2 cache screens and 1 pool screen at 8294400 bytes per screen, the
        // targets 16588800 and 8294400 fit and are used as is.
        if (targetTotalSize <= availableSize) {
            this.memoryCacheSize = targetMemoryCacheSize;
            this.bitmapPoolSize = targetBitmapPoolSize;
        } else {
            // Split the available size proportionally to the configured screen counts
            float available = (float) availableSize;
            // Example: available 12000000 with 2 cache screens and 1 pool screen gives partSize
            // 4000000, so 8000000 goes to the cache and 4000000 to the pool.
            float partSize = available / (builder.memoryCacheScreens + builder.bitmapPoolScreens);
            this.memoryCacheSize = Math.round(builder.memoryCacheScreens * partSize);
            this.bitmapPoolSize = Math.round(partSize * builder.bitmapPoolScreens);
        }
        String tag = StringDecoder._se_v1("").intern();
        // Level 3 is Log.DEBUG, so the summary string is only built when debug logging is enabled
        // for the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, new StringBuilder()
                    .append(StringDecoder._se_v1("").intern()).append(formatSize(this.bitmapPoolSize))
                    .append(StringDecoder._se_v1("").intern()).append(formatSize(this.memoryCacheSize))
                    .append(StringDecoder._se_v1("").intern()).append(formatSize(this.arrayPoolSize))
                    .append(StringDecoder._se_v1("").intern()).append(targetTotalSize > maxSize)
                    .append(StringDecoder._se_v1("").intern()).append(formatSize(maxSize))
                    .append(StringDecoder._se_v1("").intern()).append(builder.activityManager.getMemoryClass())
                    .append(StringDecoder._se_v1("").intern()).append(isLowMemoryDevice(builder.activityManager))
                    .toString());
        }
    }

    public final String formatSize(int size) {
        // Uses the context so Formatter renders the byte count as a short human-readable size
        // string.
        return Formatter.formatFileSize(this.context, (long) size);
    }

    @TargetApi(19)
    public static boolean isLowMemoryDevice(ActivityManager activityManager) {
        return activityManager.isLowRamDevice();
    }

    public final int getArrayPoolSize() {
        return this.arrayPoolSize;
    }

    public final int getMemoryCacheSize() {
        return this.memoryCacheSize;
    }

    public final int getBitmapPoolSize() {
        return this.bitmapPoolSize;
    }

    public static int getMaxSizeBytes(ActivityManager activityManager, float highFraction, float lowFraction) {
        // The memory class is in megabytes, so it is scaled by 1048576 before the fraction is
        // applied.
        return Math.round(((float) (activityManager.getMemoryClass() * 1048576)) * (isLowMemoryDevice(activityManager) ? lowFraction : highFraction));
    }
}
