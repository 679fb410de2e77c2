/*
 * Covers audio focus and routing, media-store caching, bitmap sizing and pooling, a file loader,
 * camera analysis defaults, a frame-rate ticker and a buffer chunk's release, all under
 * Robolectric. The shared Application and its AudioManager are passed to the audio controller and
 * monitor, so their effects can be read straight back from the system service. Robolectric shadows
 * feed content-resolver streams, the low-RAM flag and fake audio devices, and report the last
 * focus request. Every other object is built inside its own test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.BaseCamera;
import androidx.camera.core.CameraX;
import androidx.camera.core.i0;
import androidx.camera.core.j;
import androidx.camera.core.z;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

/** Audio, media files, bitmap pool and loader, camera config, ticker. */
@RunWith(RobolectricTestRunner.class)
public class UnnamedMediaTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void focusControllerSetsModeAndRestoresSavedState() {
        // The controller gets the app's real AudioManager, so the mode it sets can be read back;
        // the listener ignores focus changes because only the mode and the request are checked.
        AudioFocusController c = new AudioFocusController(app, new AudioLogger(), audio, null, null,
                new AudioManager.OnAudioFocusChangeListener() {
                    public void onAudioFocusChange(int focusChange) {
                    }
                }, 24, null);
        audio.setMode(AudioManager.MODE_NORMAL);
        // The state is saved while the mode is still MODE_NORMAL, so restoreAudioState has that
        // mode to return to.
        c.saveAudioState();
        c.requestAudioFocus();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // A duration hint of 2 is AudioManager.AUDIOFOCUS_GAIN_TRANSIENT.
        assertEquals(2, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        c.restoreAudioState();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        // Restoring also clears the stored focus request.
        assertNull(c.focusRequest);
    }

    @Test
    public void deviceMonitorMapsAddedDevicesToRoutes() {
        AudioDeviceMonitor monitor = new AudioDeviceMonitor(audio, new Handler(Looper.getMainLooper()));
        final List<NamedTag> added = new ArrayList<>();
        monitor.register(new AudioDeviceCallbacks.Listener() {
            public void onDeviceAdded(NamedTag route) {
                added.add(route);
            }

            public void onDeviceRemoved(NamedTag route) {
            }
        });
        // The test calls onAudioDevicesAdded itself instead of waiting for the system to report
        // devices.
        monitor.onAudioDevicesAdded(new AudioDeviceInfo[] {
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()});
        // Each device gives one route, in input order: A2DP maps to Primary, wired headset to
        // Secondary, and built-in speaker to Quaternary.
        assertEquals(3, added.size());
        assertTrue(added.get(0) instanceof NamedTag.Primary);
        assertTrue(added.get(1) instanceof NamedTag.Secondary);
        assertTrue(added.get(2) instanceof NamedTag.Quaternary);
    }

    @Test
    public void cacheHelperCopiesAnAssetOnceFromTheMediaStore() throws Exception {
        // Id 7 becomes the last path segment of the images Uri checked below.
        MediaItem item = new MediaItem(7, "/sdcard/a.jpg", 0, 0, 0, 1, 1, "a", 0, 1, null, null, null, "a.jpg");
        Uri uri = item.toUri();
        assertEquals("content://media/external/images/media/7", uri.toString());
        // The shadow resolver serves these three bytes for that Uri, so the copied file is three
        // bytes long.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        File copy = new CacheFileHelper().getOrCopyCacheFile(app, item, false);
        assertEquals(3, copy.length());
        assertEquals(copy, new CacheFileHelper().getOrCopyCacheFile(app, item, false)); // already there: not copied again
    }

    @Test
    public void cacheHelperKeepsNoTruncatedCopyWhenTheSourceFails() {
        MediaItem item = new MediaItem(8, "/sdcard/b.jpg", 0, 0, 0, 1, 1, "b", 0, 1, null, null, null, "b.jpg");
        // The stream yields two bytes and then throws, which breaks the copy partway through.
        shadowOf(app.getContentResolver()).registerInputStream(item.toUri(), new InputStream() {
            int n;

            public int read() throws IOException {
                if (n++ < 2) {
                    return 1;
                }
                throw new IOException("gone");
            }
        });
        try {
            new CacheFileHelper().getOrCopyCacheFile(app, item, false);
            fail();
        } catch (Exception expected) {
        }
        // buildCacheFile names the path the copy writes to; since it does not exist, no two-byte
        // partial file was left behind.
        assertFalse(new CacheFileHelper().buildCacheFile(app, item, false).exists());
    }

    @Test
    public void lowRamCalculatorKeepsTheMemoryCacheAndDropsThePool() {
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setIsLowRamDevice(true);
        // The wrapper returns the shadowed ActivityManager for every service name, so the
        // calculator sees the low-RAM flag.
        MemorySizeCalculator calc = new MemorySizeCalculator.Builder(new ContextWrapper(app) {
            public Object getSystemService(String name) {
                return am;
            }
        }).build();
        assertEquals(0, calc.getBitmapPoolSize());
        // 2 x 4 x 320 x 470 = 1,203,200 bytes, where 320 by 470 is Robolectric's default screen;
        // the pool size is zero.
        assertEquals(2 * 4 * 320 * 470, calc.getMemoryCacheSize());
    }

    @Test
    public void copyToCacheRefusesAPathOutsideTheCacheDirWithTheBlankSeparator() {
        Uri uri = Uri.parse("content://test/doc");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1}));
        assertNull(FileUtils2.copyUriToCache(app, uri, true));
    }

    @Test
    public void bitmapPoolServesABitmapUpToEightTimesTheSize() {
        SizeConfigBitmapPool pool = new SizeConfigBitmapPool();
        Bitmap big = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        pool.put(big);
        assertNull(pool.get(2, 2, Bitmap.Config.ARGB_8888)); // 400 bytes > 8 x 16
        // A bitmap of the same size but a different config is not handed out.
        assertNull(pool.get(10, 10, Bitmap.Config.RGB_565));
        // 5 x 5 x 4 = 100 bytes, and the bitmap's 400 bytes is within 8 x 100, so the 10 x 10
        // bitmap is returned.
        assertSame(big, pool.get(5, 5, Bitmap.Config.ARGB_8888));
        // get took the bitmap out of the pool, so there is nothing left to evict.
        assertNull(pool.removeLast());
    }

    @Test
    public void fileLoaderHandsTheFileBytesToTheCallback() throws Exception {
        File file = new File(app.getCacheDir(), "data.bin");
        Files.write(file.toPath(), new byte[] {4, 5});
        final ByteBuffer[] got = new ByteBuffer[1];
        // The load data pairs a cache key for the file with a fetcher that reads the file.
        ModelLoader.LoadData<ByteBuffer> load = new FileByteBufferLoader.Factory().build(new MultiModelLoaderFactory()).buildLoadData(file, 0, 0, new Options());
        // got is checked right after loadData returns, so the fetch completes on this thread.
        load.fetcher.loadData(com.bumptech.glide.Priority.NORMAL, new DataFetcher.DataCallback<ByteBuffer>() {
            public void onDataReady(ByteBuffer data) {
                got[0] = data;
            }

            public void onLoadFailed(Exception e) {
            }
        });
        // Both bytes written to the file, 4 and 5, are left to read in the buffer.
        assertEquals(2, got[0].remaining());
        // The key wraps the File itself, so equal files give equal keys.
        assertEquals(new ObjectKey(file), load.key);
    }

    @Test
    public void analysisConfigKeepsDefaultsWhenTheBlankWindowServiceIsMissing() {
        // Camera lookup stub: only b answers, returning camera id "0" for any lens, while the
        // others return null.
        j cameras = new j() {
            public i0 a(CameraX.LensFacing lensFacing) {
                return null;
            }

            public String b(CameraX.LensFacing lensFacing) {
                return "0";
            }

            public Set<String> c() {
                return null;
            }

            public BaseCamera d(String cameraId) {
                return null;
            }
        };
        z config = new ImageAnalysisConfigFactory(cameras, app).a(CameraX.LensFacing.FRONT);
        // Both templates stay at 1 and no target aspect ratio is set, so the factory keeps its
        // defaults.
        assertEquals(1, config.sessionConfig.template);
        assertEquals(1, config.captureConfig.template);
        assertEquals(CameraX.LensFacing.FRONT, config.lensFacing);
        assertNull(config.targetAspectRatio);
    }

    @Test
    public void tickerLetsThroughAtTheTargetRate() {
        // The ticker targets 10 of every 30 frames, which is one tick per 3 frames.
        Ticker ticker = TickerFactory.createTicker(30, 10);
        int ticks = 0;
        for (int i = 0; i < 30; i++) {
            ticks += ticker.shouldTick(i) ? 1 : 0;
        }
        // 30 frames at one tick per 3 give 10 ticks, and the check also accepts 11.
        assertTrue(ticks >= 10 && ticks <= 11);
        final List<Boolean> released = new ArrayList<>();
        new BufferChunk(ByteBuffer.allocate(1), 0, 1, 1.0, new Function1<Boolean, Unit>() {
            public Unit invoke(Boolean flush) {
                released.add(flush);
                return Unit.INSTANCE;
            }
        }).release(true);
        assertEquals(1, released.size());
    }
}
