package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** The updated trust store kept in the app's files dir, if there is one. */
public final class UpdatedTrustStore {
    /** File name of the trust store (the same name as the bundled asset of CertSocketFactory). */
    public static final String STORE_NAME = CertSocketFactory.TRUST_STORE;

    private UpdatedTrustStore() {
    }

    /** An open stream on the files-dir trust store, or null when there is none. */
    public static InputStream open(Context context) {
        File file = new File(context.getFilesDir(), STORE_NAME);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
