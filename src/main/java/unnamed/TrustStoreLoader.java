/*
 * Lazily creates one KeyStoreLoader for the whole process, from the updated trust store stream
 * when UpdatedTrustStore gives one and from a bundled asset otherwise. Double-checked locking on
 * the volatile field lets the first caller build the loader while later callers return it without
 * locking. The call that builds it also starts a background reload task on AsyncTask's thread
 * pool. Every call stores the context and logs how long it took.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import apkmanager.stringen.v1.Hcb0f0139;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Objects;

public class TrustStoreLoader {
    public static final String TAG;
    /**
     * volatile makes the unlocked first check safe: a thread that sees a non-null value sees a
     * fully constructed loader.
     */
    public static volatile KeyStoreLoader instance;

    static {
        TAG = "";
    }

    @SuppressLint("NewApi")
    public static KeyStoreLoader load(Context context)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        long start = System.currentTimeMillis();

        // A null context fails here with NullPointerException before anything is stored or opened.
        Objects.requireNonNull(context, Hcb0f0139._se_v1("").intern());
        AppContextHolder.setContext(context);

        // If opening the stream or building the loader throws, instance stays null and the next
        // call tries again.
        if (instance == null) {
            synchronized (TrustStoreLoader.class) {
                if (instance == null) {
                    InputStream is = UpdatedTrustStore.open(context);
                    // A null stream means no updated store is available, so the bundled asset is
                    // opened instead.
                    if (is == null) {
                        TrustStoreLog.error(TAG, Hcb0f0139._se_v1("").intern());
                        is = context.getAssets().open(Hcb0f0139._se_v1("").intern());
                    } else {
                        TrustStoreLog.error(TAG, Hcb0f0139._se_v1("").intern());
                    }
                    instance = new KeyStoreLoader(is, "");

                    TrustStoreReloadTask task = new TrustStoreReloadTask();
                    // The task starts only in the call that created the instance, after it is
                    // assigned. THREAD_POOL_EXECUTOR keeps it from queueing behind tasks on
                    // AsyncTask's serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
                }
            }
        }

        // The timing covers every call, including the fast path that only returns the existing
        // instance.
        long elapsed = System.currentTimeMillis() - start;
        TrustStoreLog.debug(TAG, Hcb0f0139._se_v1("").intern() + elapsed + Hcb0f0139._se_v1("").intern());

        return instance;
    }
}
