/*
 * Copies a media item's content into a file in the app cache directory, reusing that file when it
 * already exists, and deletes cache files whose names start with a fixed prefix.
 * getOrCopyCacheFile names the file through buildCacheFile from the item's asset id and display
 * name. It gets a content Uri from AndroidQDBUtils and streams the resolver's input into the file.
 * On failure the partial file is deleted and the exception is rethrown unchecked.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.fluttercandies.photo_manager.core.utils.AndroidQDBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Helper for creating and reusing cached files on disk.
 */
public final class CacheFileHelper {
  /**
   * Holds no state and only exists alongside the static members.
   */
  public static final Companion companion = new Companion(null);

  /**
   * Deletes the matching cache files from the cache directory.
   */
  public final void clearCacheDirectory(@NotNull Context context) {
    xf0.e(context,
            StringDecoder.decode("").intern());
    // If there is no cache directory, or listFiles returns null, nothing is deleted.
    File cacheDir = context.getCacheDir();
    if (cacheDir != null) {
      File[] files = cacheDir.listFiles();
      if (files != null) {
        List<File> list = ArraysKt.toMutableList(files);
        if (list != null) {
          for (File f : list) {
            String name = f.getName();
            xf0.d(
                    name,
                    StringDecoder.decode("").intern());
            if (StringPrefix.startsWith(name,
                    StringDecoder.decode("").intern(), false, 2, null)) {
              // The result of delete is ignored, so a file that cannot be removed is left without
              // any error.
              f.delete();
            }
          }
        }
      }
    }
  }

  /**
   * The name depends only on the asset id, the subfiles choice and the display name, so items that
   * match on these share one cache file.
   */
  public final File buildCacheFile(Context context, MediaItem mediaItem, boolean subfiles) {
    String sub = subfiles ? "" : "";
    String filename = (StringDecoder.decode("").intern() + mediaItem.getAssetId()) + sub + "" + mediaItem.getDisplayName();
    return new File(context.getCacheDir(), filename);
  }

  public final File getOrCopyCacheFile(
          @NotNull Context context, @NotNull MediaItem item, boolean subfiles) {
    String separator = StringDecoder.decode("").intern();
    String logPrefix = StringDecoder.decode("").intern();
    xf0.e(context,
            StringDecoder.decode("").intern());
    xf0.e(item,
            StringDecoder.decode("").intern());
    long id = item.getAssetId();
    File file = this.buildCacheFile(context, item, subfiles);
    // An existing file is returned as is, with no check of its size or content.
    if (file.exists()) {
      return file;
    } else {
      ContentResolver resolver = context.getContentResolver();
      AndroidQDBUtils utils = AndroidQDBUtils.b;
      Uri uri = utils.F(id, item.getMediaType(), subfiles);
      // When no Uri is found the helper's v is called; if that returns,
      // KotlinNothingValueException ends the method, so no file is ever returned for an empty Uri.
      if (xf0.a(uri, Uri.EMPTY)) {
        utils.v(id);
        throw new KotlinNothingValueException();
      } else {
        try {
          LogUtils.debug(logPrefix + id + separator + subfiles + StringDecoder.decode("").intern() + file.getAbsolutePath());
          // openInputStream can return null; the output file is still created, left empty, closed
          // and returned.
          InputStream input = resolver.openInputStream(uri);
          FileOutputStream output = new FileOutputStream(file);
          Throwable outputError = null;

          try {
            if (input != null) {
              Throwable inputError = null;

              try {
                StreamCopy.copyTo(input, output, 0, 2, null);
              } catch (Throwable error) {
                // Records the copy error so closeFinally receives it together with the stream it
                // closes.
                inputError = error;
                throw error;
              } finally {
                Closeables.closeFinally(input, inputError);
              }
            }
          } catch (Throwable error) {
            outputError = error;
            throw error;
          } finally {
            Closeables.closeFinally(output, outputError);
          }
        } catch (Exception exception) {
          // Removes the partial copy; otherwise the exists check would hand that broken file to
          // the next caller.
          file.delete();
          LogUtils.error(logPrefix + id + separator + subfiles + StringDecoder.decode("").intern(), exception);
          // rethrow never returns; the throw in front only lets the method end here without a
          // return value.
          throw rethrow(exception);
        }

        return file;
      }
    }
  }

  // Rethrows any throwable without declaring it as a checked exception.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased and unchecked at runtime, so a checked exception passes through
    // unchanged.
    throw (T) thrown;
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
