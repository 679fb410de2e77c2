package com.igexin.push.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.TaskConfigBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.http.PlainHttpTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message image: fetched through the HTTP task, stored as PNG in the image cache, its path set on the action. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadCallbackTest {
    private final List<Object> told = new ArrayList<>();
    private final TaskConfigBean action = new TaskConfigBean();

    @Before
    public void setUp() {
        PushConfig.imageCacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img").getPath() + "/";
    }

    private ImageDownloadCallback download(int type) {
        return new ImageDownloadCallback("http://127.0.0.1:1/i.png", "pic1", "n", action, type, new ImageDownloadListener() {
            @Override
            public void onDownloadFinished(BaseActionBean bean) {
                told.add(bean);
            }

            @Override
            public void onDownloadFailed() {
                told.add("failed");
            }
        });
    }

    /** The hidden request method fails the fetch: the listener hears of it once, nothing is stored. */
    @Test
    public void failedFetchTellsTheListener() throws Exception {
        new PlainHttpTask(download(ImageDownloadCallback.TYPE_PRIMARY)).execute();
        assertEquals(1, told.size());
        assertEquals("failed", told.get(0));
        assertNull(action.tag);
    }

    /** The image cannot be stored (its cache folder lies under a plain file): the listener hears of the failure. */
    @Test
    public void failedStoreTellsTheListener() throws Exception {
        File blocker = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blocker");
        assertTrue(blocker.createNewFile() || blocker.isFile());
        PushConfig.imageCacheDir = blocker.getPath() + "/img/";
        download(ImageDownloadCallback.TYPE_PRIMARY).onSuccess(new byte[]{1, 2});
        assertEquals("[failed]", told.toString());
    }

    /** An image answer is stored; the primary type names it as the tag, the secondary as the channel. */
    @Test
    public void imageIsStoredAndNamedOnTheAction() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        download(ImageDownloadCallback.TYPE_SECONDARY).onSuccess(png.toByteArray());
        assertEquals(PushConfig.imageCacheDir + "pic1", action.channel);
        assertTrue(new File(action.channel).length() > 0);
        assertNull(action.tag);
        assertEquals(action, told.get(0));
    }
}
