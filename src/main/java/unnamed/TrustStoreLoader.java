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
    public static volatile KeyStoreLoader instance;

    static {
        TAG = "";
    }

    @SuppressLint("NewApi")
    public static KeyStoreLoader load(Context context)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        long start = System.currentTimeMillis();

        Objects.requireNonNull(context, Hcb0f0139._se_v1("").intern());
        gs1.b(context);

        if (instance == null) {
            synchronized (TrustStoreLoader.class) {
                if (instance == null) {
                    InputStream is = w9.n(context);
                    if (is == null) {
                        qs1.e(TAG, Hcb0f0139._se_v1("").intern());
                        is = context.getAssets().open(Hcb0f0139._se_v1("").intern());
                    } else {
                        qs1.e(TAG, Hcb0f0139._se_v1("").intern());
                    }
                    instance = new KeyStoreLoader(is, "");

                    ks1 task = new ks1();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
                }
            }
        }

        long elapsed = System.currentTimeMillis() - start;
        qs1.b(TAG, Hcb0f0139._se_v1("").intern() + elapsed + Hcb0f0139._se_v1("").intern());

        return instance;
    }
}
