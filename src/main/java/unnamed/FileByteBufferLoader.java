package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.Hcb0f0139;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileByteBufferLoader implements cs0<File, ByteBuffer> {
    public static class Factory implements ds0<File, ByteBuffer> {
        @Override
        public cs0<File, ByteBuffer> d(xs0 multiFactory) {
            return new FileByteBufferLoader();
        }
    }

    @Override
    public cs0.a<ByteBuffer> b(File model, int width, int height, cw0 options) {
        return new cs0.a<>(new su0(model), new ByteBufferFetcher(model));
    }

    @Override
    public boolean a(File model) {
        return true;
    }

    public static final class ByteBufferFetcher implements zl<ByteBuffer> {

        public final File file;

        public ByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void e(Priority priority, zl.a<? super ByteBuffer> callback) {
            try {
                callback.f(ByteBufferUtil.fromFile(file));
            } catch (IOException e) {
                String tag = Hcb0f0139._se_v1("").intern();
                if (Log.isLoggable(tag, Log.DEBUG)) {
                    Log.d(tag, Hcb0f0139._se_v1("").intern(), e);
                }

                callback.c(e);
            }
        }

        @Override
        public void b() { /* ignore */ }

        @Override
        public void cancel() { /* ignore */ }

        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource d() {
            return DataSource.LOCAL;
        }
    }
}
