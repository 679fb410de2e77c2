/*
 * Helpers for turning Android content URIs into file-system paths and cached copies.
 * getFilePathFromUri either maps an external-storage document id below Android R, or splits a tree
 * document id into a volume id and an inner path and resolves the volume root through
 * StorageManager by reflection (getStorageVolumePathById, then getVolumePath). copyUriToCache
 * names a cache file from getDisplayName, checks that it stays inside the cache directory, streams
 * the URI into it, optionally loads its bytes through readFileBytes, and returns a CacheResult
 * built from the collected fields. The other methods map extensions to MIME types and delete
 * entries under the cache directory.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FileUtils2 {

    public static String getFilePathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // DocumentProvider
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && isExternalStorageDocument(uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            String downloadDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath();
            String dS = StringDecryptor._se_v1("").intern();
            // The document id is tested against fixed strings in turn: an exact match yields the
            // public Downloads directory, a pattern match appends the display name to it, and a
            // prefix match returns the second piece of the split id.
            if (docId.equals(dS)) {
                return downloadDir;
            } else if (docId.matches(StringDecryptor._se_v1("").intern())) {
                String name = getDisplayName(uri, context);
                return downloadDir + StringDecryptor._se_v1("").intern() + name;
            } else if (docId.startsWith(StringDecryptor._se_v1("").intern())) {
                final String[] split = docId.split(StringDecryptor._se_v1("").intern());
                return split[1];
            }
        } else {
            // Tree URI: volume root path joined with the path inside the volume
            String vId = getStorageVolumePathById(getTreeDocumentVolumeId(uri), context);
            new CacheResult.Builder();
            // If no storage volume matches the id, the result falls back to the bare separator
            // rather than null.
            if (vId == null)
                return File.separator;

            String f = File.separator;
            // Trailing separators are trimmed before joining, so a volume root
            // "/storage/emulated/0/" and a path "Download/" give "/storage/emulated/0/Download".
            // When getTreeDocumentPath returns only the separator, it trims to empty and the
            // volume root is returned as is.
            if (vId.endsWith(f))
                vId = vId.substring(0, vId.length() - 1);
            String path = getTreeDocumentPath(uri);
            if (path.endsWith(f))
                path = path.substring(0, path.length() - 1);
            if (path.length() > 0) {
                if (path.startsWith(f))
                    vId += path;
                else
                    vId += f + path;
            }
            return vId;
        }
        // Reached only below Android R for an external-storage document whose id matches none of
        // the three cases.
        return null;
    }

    public static String getDisplayName(Uri uri, Context context) {
        String result = null;
        String col = StringDecryptor._se_v1("").intern();
        try {
            String scmF = StringDecryptor._se_v1("").intern();
            // The resolver is queried for a single column only when the scheme equals the fixed
            // string, and the value comes from the first row.
            if (uri.getScheme().equals(scmF)) {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[] {
                                col
                        },
                        null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndexOrThrow(col));
                    }
                } finally {
                    cursor.close();
                }
            }

            // Fallback: the last segment of the URI path, so "/a/b/report.pdf" gives "report.pdf".
            // A path with no '/' is kept whole.
            if (result == null) {
                //noinspection ConstantConditions
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        } catch (Exception e) {
            String fs = StringDecryptor._se_v1("").intern();
            String errMsg = fs + e.toString();
            String iS = StringDecryptor._se_v1("").intern();
            Log.e(iS, errMsg);
        }
        return result;
    }

    public static String[] getMimeTypes(ArrayList<String> exts) {
        // Null or empty input returns null, not an empty array.
        if (exts == null || exts.isEmpty()) {
            return null;
        };
        ArrayList<String> mimeTypes = new ArrayList<>();
        int extL = exts.size();
        String iS = StringDecryptor._se_v1("").intern();
        for (int i = 0; i < extL; i++) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(exts.get(i));
            // Unknown extensions are logged and skipped, so the returned array can be shorter than
            // the input or empty.
            if (mimeType == null) {
                Log.w(iS, StringDecryptor._se_v1("").intern() + exts.get(i)
                        + StringDecryptor._se_v1("").intern());
            } else {
                mimeTypes.add(mimeType);
            }
        }
        Log.d(iS, StringDecryptor._se_v1("").intern() + mimeTypes);
        return mimeTypes.toArray(new String[0]);
    }

    public static boolean clearCache(Context context) {
        try {
            // Only the direct entries of a directory under the cache dir are deleted. File.delete
            // removes files and empty directories, and its result is not checked.
            File dir = new File(context.getCacheDir() + StringDecryptor._se_v1("").intern());
            File[] flist = dir.listFiles();
            if (flist != null) {
                for (File f : flist) {
                    f.delete();
                }
            }
            // True even when the directory is missing, because listFiles then returns null and the
            // loop is skipped.
            return true;
        } catch (Exception e) {
            String fS = StringDecryptor._se_v1("").intern() + e.toString();
            String iS = StringDecryptor._se_v1("").intern();
            Log.e(iS, fS);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getTreeDocumentVolumeId(Uri treeUri) {
        String[] split = DocumentsContract.getTreeDocumentId(treeUri)
                .split(StringDecryptor._se_v1("").intern());
        // The volume id is the text before the first fixed separator in the tree document id.
        if (split.length > 0)
            return split[0];

        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getTreeDocumentPath(Uri treeUri) {
        String[] split = DocumentsContract.getTreeDocumentId(treeUri)
                .split(StringDecryptor._se_v1("").intern());
        // The inner path is the second piece of the same split. Without one, the separator is
        // returned, which getFilePathFromUri trims to an empty path.
        if (split.length >= 2 && split[1] != null)
            return split[1];

        return File.separator;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        String auth = uri.getAuthority();
        String eSA = StringDecryptor._se_v1("").intern();
        return eSA.equals(auth);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static String getStorageVolumePathById(String volumeId, Context context) {
        try {
            String stG = StringDecryptor._se_v1("").intern();
            // Storage volumes are reached through methods looked up by name at run time, so any
            // lookup or invocation failure ends in the catch and yields null.
            StorageManager sManager = (StorageManager) context.getSystemService(stG);
            String strgvol = StringDecryptor._se_v1("").intern();
            Class<?> storageVolumeClazz = Class.forName(strgvol);
            Method getVolumeList = sManager.getClass().getMethod(StringDecryptor._se_v1("").intern());
            Method getUuid = storageVolumeClazz.getMethod(StringDecryptor._se_v1("").intern());
            Method isPrimary = storageVolumeClazz.getMethod(StringDecryptor._se_v1("").intern());
            Object result = getVolumeList.invoke(sManager);
            if (result == null) {
                return null;
            }
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String uuid = (String) getUuid.invoke(storageVolumeElement);
                Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);
                String pM = StringDecryptor._se_v1("").intern();
                // The primary volume is matched by a fixed id string, and any other volume is
                // matched by its UUID. The first match wins.
                if (primary != null && primary && pM.equals(volumeId)) {
                    return getVolumePath(storageVolumeClazz, storageVolumeElement);
                }
                if (uuid != null && uuid.equals(volumeId)) {
                    return getVolumePath(storageVolumeClazz, storageVolumeElement);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getVolumePath(Class<?> storageVolumeClazz, Object storageVolumeElement) {
        try {
            // From Android R the path comes as a File from one method, and earlier as a String
            // from another. A null File gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Method getPath = storageVolumeClazz
                        .getMethod(StringDecryptor._se_v1("").intern());
                Object pathVal = getPath.invoke(storageVolumeElement);
                if (pathVal != null) {
                    File path = (File) pathVal;
                    return path.getPath();
                }
            } else {
                String gP = StringDecryptor._se_v1("").intern();
                Method getPath = storageVolumeClazz.getMethod(gP);
                Object result = getPath.invoke(storageVolumeElement);
                return (String) result;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void readFileBytes(File file, CacheResult.Builder cb) {
        String iS = StringDecryptor._se_v1("").intern();
        try {
            // The buffer is sized from the file length cast to int, and one read call fills it.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            try {
                BufferedInputStream buf = new BufferedInputStream(
                        new FileInputStream(file)
                );
                buf.read(bytes, 0, bytes.length);
                buf.close();
            } catch (FileNotFoundException e) {
                String eS = StringDecryptor._se_v1("").intern() + e.getMessage();
                Log.e(iS, eS, null);
            } catch (IOException e) {
                String eS = StringDecryptor._se_v1("").intern() + e.getMessage();
                Log.e(iS, eS, null);
            }
            // The buffer is handed to the builder even when opening or reading failed, in which
            // case it still holds zeros.
            cb.setBytes(bytes);
        } catch (Exception e) {
            String eS = StringDecryptor._se_v1("").intern() + e.toString()
                    + StringDecryptor._se_v1("").intern();
            Log.e(iS, eS);
        }
    }

    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Both paths are canonicalised so that ".." and links are resolved first. Appending
            // the separator stops "/data/cache2/x" from passing as inside "/data/cache".
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static CacheResult copyUriToCache(Context context, Uri srcUri, boolean copyContents) {
        String fmt = StringDecryptor._se_v1("").intern() + srcUri.toString();
        String iS = StringDecryptor._se_v1("").intern();
        Log.i(iS, fmt);
        CacheResult.Builder cb = new CacheResult.Builder();
        String srcName = getDisplayName(srcUri, context);
        // File.getName strips any directory part from the display name. With no name at all, the
        // current time in milliseconds is used as the file name.
        String fileName = srcName != null ? new File(srcName).getName() : "";
        String tgName = context.getCacheDir().getAbsolutePath()
                + StringDecryptor._se_v1("").intern() +
                (!fileName.isEmpty() ? fileName : System.currentTimeMillis());
        File file = new File(tgName);
        // A target that resolves outside the cache directory is rejected with null before anything
        // is written.
        if (!isWithinDirectory(context.getCacheDir(), file)) {
            return null;
        }
        // An existing file is deleted before copying. If that deletion fails, the copy is skipped
        // and the old file's contents are used below.
        if (!file.exists() || file.delete()) {
            file.getParentFile().mkdirs();
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(tgName);
                try {
                    BufferedOutputStream dest = new BufferedOutputStream(fos);
                    is = context.getContentResolver().openInputStream(srcUri);
                    byte[] buffer = new byte[8192];
                    int len;
                    // The source is copied in 8 KiB chunks until read returns -1.
                    while ((len = is.read(buffer)) >= 0) {
                        dest.write(buffer, 0, len);
                    }
                    dest.flush();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    // The descriptor is synced before closing, so the data reaches storage before
                    // the result reports its path and size.
                    fos.getFD().sync();
                    fos.close();
                }
            } catch (Exception e) {
                // On any copy failure the partial file is deleted, the stream is closed, and null
                // is returned whether or not closing works.
                file.delete();
                try {
                    fos.close();
                } catch (IOException | NullPointerException exception) {
                    String eS = StringDecryptor._se_v1("").intern() + e.getMessage();
                    Log.e(iS, eS, null);
                    return null;
                }
                String eS = StringDecryptor._se_v1("").intern() + e.getMessage();
                Log.e(iS, eS, null);
                return null;
            }
        }

        String scS = StringDecryptor._se_v1("").intern();
        Log.d(iS, scS + tgName);
        if (copyContents) {
            readFileBytes(file, cb);
        }
        // The size is read from the file after the copy, and the string round trip yields the same
        // long value.
        cb.setPath(tgName)
                .setName(srcName)
                .setUri(srcUri)
                .setSize(
                        Long.parseLong(
                                String.valueOf(
                                        file.length()
                                )
                        )
                );
        return cb.build();
    }
}
