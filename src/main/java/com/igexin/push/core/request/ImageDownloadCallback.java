/*
 * Downloads an image and stores it as a PNG in PushConfig.imageCacheDir. The saved path is written
 * into the TaskConfigBean field chosen by type: tag for 2, channel for 8. The listener then hears
 * onDownloadFinished, or onDownloadFailed when decoding yields no bitmap or any step throws.
 */
package com.igexin.push.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.TaskConfigBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.http.BaseHttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadCallback extends BaseHttpRequest
{
  public static final int TYPE_CODE = 65557;
  public static final int TYPE_PRIMARY = 2;
  public static final int TYPE_SECONDARY = 8;
  private static final String EMPTY = "";
  private BaseActionBean actionBean;
  private ImageDownloadListener callback;
  private String fileName;
  private String name;
  private int type;

  public ImageDownloadCallback(String url, String fileName, String name, BaseActionBean actionBean, int type, ImageDownloadListener callback)
  {
    super(url);
    this.actionBean = actionBean;
    this.name = name;
    this.type = type;
    this.callback = callback;
    this.fileName = fileName;
    this.retryable = false;
  }

  /**
   * Case 8 falls through to the assignment after the switch. Type 2 sets tag and returns, and any
   * other type returns without writing.
   */
  private void setPath(String paramString)
  {
    switch (this.type)
    {
    default:
      return;
    case 2:
      ((TaskConfigBean)this.actionBean).tag = paramString;
      return;
    case 8:
    }
    ((TaskConfigBean)this.actionBean).channel = paramString;
  }

  private static void ensureDirectory()
  {
    File localFile = new File(PushConfig.imageCacheDir);
    if (!localFile.exists())
      localFile.mkdirs();
  }

  @Override
  public final int getType()
  {
    return 65557;
  }

  @Override
  public final void onError(Exception paramException)
  {
    if (this.callback != null)
      this.callback.onDownloadFailed();
  }

  @Override
  public final void onSuccess(byte[] paramArrayOfByte)
  {
    this.success = false;
    try
    {
      // Two substrings from StringDecoder are removed from the file name before it is used in a
      // path.
      this.fileName = this.fileName.replace(StringDecoder._se_v1("").intern(), "");
      this.fileName = this.fileName.replace(StringDecoder._se_v1("").intern(), "");
      File localFile = new File(PushConfig.imageCacheDir);
      if (!localFile.exists())
        localFile.mkdirs();
      // The directory and name are joined without a separator, so imageCacheDir must end with one
      // for the file to land inside it.
      String localPath = PushConfig.imageCacheDir + this.fileName + StringDecoder._se_v1("").intern();
      // The output file is opened before decoding, so it is created even when decoding fails and
      // it stays empty.
      FileOutputStream localFileOutputStream = new FileOutputStream(localPath);
      Bitmap.CompressFormat localCompressFormat = Bitmap.CompressFormat.PNG;
      // A null body makes the length access throw, and the catch below routes that to onError.
      Bitmap localBitmap = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length);
      if (localBitmap != null)
      {
        // The quality of 100 has no effect for PNG, which is lossless.
        localBitmap.compress(localCompressFormat, 100, localFileOutputStream);
        localFileOutputStream.close();
        localBitmap.recycle();
        // For types 2 and 8 the bean must be a TaskConfigBean, or the cast throws and onError
        // runs. By then the file has already been written.
        switch (this.type)
        {
        case 2:
          ((TaskConfigBean)this.actionBean).tag = localPath;
          break;
        case 8:
          ((TaskConfigBean)this.actionBean).channel = localPath;
          break;
        default:
          break;
        }
        this.success = true;
      }
      else
      {
        localFileOutputStream.close();
        this.success = false;
      }
      if (this.callback != null)
      {
        if (this.success)
        {
          this.callback.onDownloadFinished(this.actionBean);
          return;
        }
        new Exception(StringDecoder._se_v1("").intern());
        this.callback.onDownloadFailed();
      }
    }
    catch (Exception localException)
    {
      // onError also runs when onDownloadFinished throws, so the listener can then receive both
      // calls. With no listener, failures go unreported.
      onError(localException);
    }
  }
}
