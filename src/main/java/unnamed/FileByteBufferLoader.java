/*
 * Glide model loader that turns any File into a ByteBuffer. The factory hands out a loader,
 * buildLoadData keys each load by the file and pairs it with a fetcher, and the fetcher reads the
 * file through ByteBufferUtil.fromFile when Glide calls loadData. Each load then reports to
 * Glide's callback either the buffer or the IOException.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.Hcb0f0139;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileByteBufferLoader implements ModelLoader<File, ByteBuffer> {
    public static class Factory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        public ModelLoader<File, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            // The loader keeps no state, so building a new one for each factory call costs nothing
            // beyond the allocation.
            return new FileByteBufferLoader();
        }
    }

    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(File model, int width, int height, Options options) {
        // ObjectKey relies on File equality, which compares paths, so different contents written
        // to the same path share one cache key.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ByteBufferFetcher(model));
    }

    @Override
    public boolean handles(File model) {
        // Every File is accepted, including paths that do not exist.
        return true;
    }

    public static final class ByteBufferFetcher implements DataFetcher<ByteBuffer> {

        public final File file;

        public ByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
            try {
                // The read runs on the calling thread. Only IOException is caught, so runtime
                // exceptions escape without reaching onLoadFailed.
                callback.onDataReady(ByteBufferUtil.fromFile(file));
            } catch (IOException e) {
                String tag = Hcb0f0139._se_v1("").intern();
                // The failure is logged only when debug logging is enabled for the tag, but it is
                // always reported to the callback.
                if (Log.isLoggable(tag, Log.DEBUG)) {
                    Log.d(tag, Hcb0f0139._se_v1("").intern(), e);
                }

                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() { /* ignore */ }

        @Override
        public void cancel() { /* ignore */ }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes came from the device rather than the network, which
            // Glide uses when deciding what to cache.
            return DataSource.LOCAL;
        }
    }
}
