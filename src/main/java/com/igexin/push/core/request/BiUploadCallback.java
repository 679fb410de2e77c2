/*
 * Sends a batch of BI bytes and handles the server's reply. Construction encodes the bytes with
 * ByteCodec and puts them in a JSON body with a numeric field and PushConfig.biClientId; that body
 * becomes postData. onSuccess parses the reply as JSON and acts only when its result field equals
 * an expected value. It then sets uploaded, may clear FileStore, and, when shouldUpdateDb is true,
 * updates one database column and records the upload time.
 */
package com.igexin.push.core.request;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteCodec;
import com.igexin.push.check.FileStore;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.config.ConfigStore;
import com.igexin.push.net.http.BaseHttpRequest;

import org.json.JSONObject;

public final class BiUploadCallback extends BaseHttpRequest
{
  public static final String EMPTY = "";
  private boolean shouldUpdateDb = false;
  public boolean uploaded;
  private int timeout;

  /**
   * This constructor sets timeout to 10, which is the only condition under which a successful
   * reply clears FileStore. The private constructor leaves timeout at 0.
   */
  public BiUploadCallback(String paramString, byte[] paramArrayOfByte)
  {
    super(paramString);
    this.timeout = 10;
    buildPayload(paramArrayOfByte, 10);
  }

  private BiUploadCallback(byte[] paramArrayOfByte, int paramInt1)
  {
    super(SDKUrlConfig.getBiUploadServiceUrl());
    buildPayload(paramArrayOfByte, paramInt1);
  }

  /**
   * If any step throws, the exception is swallowed and this method does not assign postData.
   */
  private void buildPayload(byte[] paramArrayOfByte, int paramInt)
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      localJSONObject.put(StringDecoder._se_v1("").intern(), String.valueOf(paramInt));
      localJSONObject.put(StringDecoder._se_v1("").intern(), PushConfig.biClientId);
      // The encoded bytes are turned into a String using a charset whose name comes from
      // StringDecoder.
      localJSONObject.put(StringDecoder._se_v1("").intern(), new String(ByteCodec.encode(paramArrayOfByte), StringDecoder._se_v1("").intern()));
      this.postData = localJSONObject.toString().getBytes();
      return;
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public final int getType()
  {
    return 0;
  }

  @Override
  public final void onSuccess(byte[] paramArrayOfByte)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(new String(paramArrayOfByte));
      String resultKey = StringDecoder._se_v1("").intern();
      // A reply without the result key, or with a different value, returns early and leaves
      // uploaded false.
      if (!localJSONObject.has(resultKey))
        return;
      String result = localJSONObject.getString(resultKey);
      if (!StringDecoder._se_v1("").intern().equals(result))
        return;
      this.uploaded = true;
      if (this.timeout == 10)
        FileStore.clearStoredData();
      if (this.shouldUpdateDb)
      {
        ContentValues localContentValues = new ContentValues();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = StringDecoder._se_v1("").intern();
        localContentValues.put(arrayOfString[0], StringDecoder._se_v1("").intern());
        DeviceInfo.holder.getInstance().dbHelper.update(StringDecoder._se_v1("").intern(), localContentValues, arrayOfString, new String[] { StringDecoder._se_v1("").intern() });
        ConfigStore localConfigStore = ConfigStore.getInstance();
        long now = System.currentTimeMillis();
        // The time is written to PushConfig and ConfigStore only when it differs from the last
        // recorded value.
        if (PushConfig.lastBiUploadTime != now)
        {
          PushConfig.lastBiUploadTime = now;
          localConfigStore.setUpdateTime(now);
        }
      }
    }
    catch (Throwable localThrowable)
    {
      // Checked exceptions from JSON parsing leave onSuccess unwrapped, even though onSuccess
      // declares none.
      throw sneakyThrow(localThrowable);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    // The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
    // return type exists only so callers can write throw.
    throw (T) paramThrowable;
  }
}
