package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;

/** Reloads the trust store in the background from the files dir, when an updated one is there. */
public class ks1 extends AsyncTask<Context, Void, Void> {
    @Override
    protected Void doInBackground(Context... contexts) {
        InputStream in = w9.n(contexts[0]);
        if (in == null) {
            return null;
        }
        try {
            TrustStoreLoader.instance = new KeyStoreLoader(in, "");
        } catch (Exception e) {
            qs1.e(TrustStoreLoader.TAG, "trust store reload failed: " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
                // closing a read stream
            }
        }
        return null;
    }
}
