package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;

/** Reloads the trust store in the background from the files dir, when an updated one is there. */
public class TrustStoreReloadTask extends AsyncTask<Context, Void, Void> {
    @Override
    protected Void doInBackground(Context... contexts) {
        InputStream in = UpdatedTrustStore.open(contexts[0]);
        if (in == null) {
            return null;
        }
        try {
            TrustStoreLoader.instance = new KeyStoreLoader(in, "");
        } catch (Exception e) {
            TrustStoreLog.error(TrustStoreLoader.TAG, "trust store reload failed: " + e.getMessage());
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
