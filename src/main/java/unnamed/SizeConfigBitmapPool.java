/*
 * Pools Android bitmaps for reuse by byte size and config. put files each bitmap under a recycled
 * Key in groupedMap and raises a per-config count for that size; get and removeLast take one out
 * and lower the same count through decrementCount. get looks up through getKeyForSize, which may
 * choose a larger pooled size or another allowed config, and then reshapes the bitmap to the
 * request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * A {@link BitmapPoolStrategy} that groups pooled bitmaps by byte size and {@link Config} and keeps
 * a {@link TreeMap} of the available sizes per config, so that a request can be served by a bitmap
 * of the same or a somewhat larger size.
 */
public class SizeConfigBitmapPool implements BitmapPoolStrategy {
    public static final Config[] ARGB_CONFIGS;

    static {
        // The null entry lets ARGB_8888 requests also use bitmaps whose getConfig() returned null,
        // tracked under a null key; API 26 and later append RGBA_F16 in a copy grown by one slot.
        Config[] tmp = {Config.ARGB_8888, null};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tmp = Arrays.copyOf(tmp, tmp.length + 1);
            tmp[tmp.length - 1] = Config.RGBA_F16;
        }
        ARGB_CONFIGS = tmp;
    }

    // Configs tried for an RGBA_F16 request.
    public static final Config[] ARGB_CONFIGS_API26 = ARGB_CONFIGS;

    public static final Config[] RGB_565_CONFIGS = {Config.RGB_565};
    public static final Config[] ARGB_4444_CONFIGS = {Config.ARGB_4444};
    public static final Config[] ALPHA_8_CONFIGS = {Config.ALPHA_8};

    public final KeyPool keyPool = new KeyPool();
    public final GroupedLinkedMap<Key, Bitmap> groupedMap = new GroupedLinkedMap<>();
    /**
     * Per config, maps each pooled byte size to how many bitmaps of that size are held; empty
     * sizes are removed, so ceilingKey only returns sizes actually present.
     */
    public final Map<Config, NavigableMap<Integer, Integer>> sizesByConfig = new HashMap<>();

    @Override
    public void put(Bitmap bitmap) {
        int size = Util.getBitmapByteSize(bitmap);
        Key key = keyPool.getKey(size, bitmap.getConfig());

        groupedMap.put(key, bitmap);
        NavigableMap<Integer, Integer> sizes = getSizesForConfig(bitmap.getConfig());
        Integer current = sizes.get(key.size);
        sizes.put(key.size, current == null ? 1 : current + 1);
    }

    @Override
    public Bitmap get(int width, int height, Config config) {
        int size = Util.getBitmapByteSize(width, height, config);
        Key key = getKeyForSize(size, config);

        Bitmap result = groupedMap.get(key);
        if (result != null) {
            // Uses key.size, the pooled size picked by getKeyForSize, because that is the count
            // the bitmap was filed under, not the requested size.
            decrementCount(key.size, result);
            // The pooled bitmap may be larger than requested, so it is reshaped to the requested
            // width, height and config before it is returned.
            result.reconfigure(width, height, config);
        }

        return result;
    }

    @Override
    public Bitmap removeLast() {
        Bitmap removed = groupedMap.removeLast();

        if (removed != null) {
            // The size is recomputed with the same Util call that put used, so it hits the count
            // the bitmap was stored under.
            int removedSize = Util.getBitmapByteSize(removed);
            decrementCount(removedSize, removed);
        }

        return removed;
    }

    public final void decrementCount(Integer size, Bitmap removed) {
        NavigableMap<Integer, Integer> sizes = getSizesForConfig(removed.getConfig());
        Integer current = sizes.get(size);
        // A missing count means the counts and groupedMap disagree; the message carries the size,
        // the bitmap and this pool's toString.
        if (current == null) {
            throw new NullPointerException(
                    StringDecoder._se_v1("").intern() +
                            size
                            + StringDecoder._se_v1("").intern()
                            + logBitmap(removed)
                            + StringDecoder._se_v1("").intern()
                            + this);
        }

        // Removing the entry instead of storing 0 keeps getKeyForSize from choosing a size with no
        // bitmaps.
        if (current == 1) {
            sizes.remove(size);
        } else {
            sizes.put(size, current - 1);
        }
    }

    // Picks a pooled size of up to eight times the requested size among the allowed configs.
    public final Key getKeyForSize(int size, Config config) {
        Key result = keyPool.getKey(size, config);

        // Allowed configs are tried in order, and the first with a pooled size from size up to
        // size * 8 wins: a 4000-byte ARGB_8888 request with sizes 3000 and 16000 gets 16000, while
        // with only 40000 (above 32000) it moves on to the null config. If none qualify, the
        // exact-size key stays.
        for (Config allowedConfig : getAllowedConfigs(config)) {
            Integer possibleSize = getSizesForConfig(allowedConfig).ceilingKey(size);
            if (possibleSize != null && possibleSize <= size * 8) {
                // The first key is returned to keyPool and replaced only when size or config
                // differ; config is compared null-safely because ARGB_CONFIGS holds null.
                if (possibleSize != size || (allowedConfig == null ? config != null : !allowedConfig.equals(config))) {
                    keyPool.offer(result);
                    result = keyPool.getKey(possibleSize, allowedConfig);
                }
                break;
            }
        }

        return result;
    }

    @Override
    public String logBitmap(int width, int height, Config config) {
        return debugString(Util.getBitmapByteSize(width, height, config), config);
    }

    @Override
    public String logBitmap(Bitmap bitmap) {
        return debugString(Util.getBitmapByteSize(bitmap), bitmap.getConfig());
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(groupedMap);
        sb.append(StringDecoder._se_v1("").intern());
        for (Map.Entry<Config, NavigableMap<Integer, Integer>> sizeEntry : sizesByConfig.entrySet()) {
            sb.append(sizeEntry.getKey()).append('[').append(sizeEntry.getValue()).append(StringDecoder._se_v1("").intern());
        }
        // Removes the last two characters appended after the final entry, only when at least one
        // entry was written.
        if (!sizesByConfig.isEmpty()) {
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        sb.append(StringDecoder._se_v1("").intern());
        return sb.toString();
    }

    public final NavigableMap<Integer, Integer> getSizesForConfig(Config config) {
        NavigableMap<Integer, Integer> sizes = sizesByConfig.get(config);
        if (sizes == null) {
            sizes = new TreeMap<>();
            sizesByConfig.put(config, sizes);
        }
        return sizes;
    }

    /**
     * RGBA_F16 on API 26 and later shares the ARGB_8888 candidates, as ARGB_CONFIGS_API26 is the
     * same array; configs not in the switch match only themselves.
     */
    public static Config[] getAllowedConfigs(Config config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Config.RGBA_F16.equals(config)) {
            return ARGB_CONFIGS_API26;
        }

        switch (config) {
            case ARGB_8888:
                return ARGB_CONFIGS;
            case RGB_565:
                return RGB_565_CONFIGS;
            case ARGB_4444:
                return ARGB_4444_CONFIGS;
            case ALPHA_8:
                return ALPHA_8_CONFIGS;
            default: {
                Config[] result = {config};
                return result;
            }
        }
    }

    public static String debugString(int size, Config config) {
        return StringDecoder._se_v1("").intern() + size + StringDecoder._se_v1("").intern() + config
                + StringDecoder._se_v1("").intern();
    }

    /**
     * equals and hashCode use size and a null-safe config, so a fresh lookup key matches a stored
     * one with the same values; since keys are mutable and recycled, one held by groupedMap must
     * not be changed through set.
     */
    public static final class Key implements Poolable {
        public final KeyPool pool;
        public int size;
        public Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        public void set(int size, Config config) {
            this.size = size;
            this.config = config;
        }

        @Override
        public void offer() {
            pool.offer(this);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                return size == other.size && Util.bothNullOrEqual(config, other.config);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = size;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return debugString(size, config);
        }
    }

    public static class KeyPool extends Pool2<Key> {
        public Key getKey(int size, Config config) {
            Key result = get();
            result.set(size, config);
            return result;
        }

        @Override
        public Key create() {
            return new Key(this);
        }
    }
}
