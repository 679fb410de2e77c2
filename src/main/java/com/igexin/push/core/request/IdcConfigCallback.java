/*
 * Fetches server configuration. On success the body is Base64-decoded, decrypted, saved, and
 * parsed, and the latest-time value in ConfigStore is reset to 0. The IDC array given at
 * construction is then saved and turned into the IDC URL. On an error, or when that processing
 * throws, the latest time is set to the current time instead.
 */
package com.igexin.push.core.request;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.util.CryptoUtils;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.command.ServerConfigHandler;
import com.igexin.push.core.config.ConfigStore;
import com.igexin.push.net.http.BaseHttpRequest;

import org.json.JSONArray;

public final class IdcConfigCallback extends BaseHttpRequest
{
  public static final String EMPTY = "";
  /**
   * This field is static, so constructing another instance replaces the array that any earlier
   * pending request will save on success.
   */
  public static JSONArray idcConfig;

  public IdcConfigCallback(String paramString, JSONArray paramJSONArray)
  {
    super(paramString);
    idcConfig = paramJSONArray;
  }

  private static void setIdcConfig(JSONArray paramJSONArray)
  {
    idcConfig = paramJSONArray;
  }

  @Override
  public final int getType()
  {
    return 0;
  }

  @Override
  public final void onError(Exception paramException)
  {
    ConfigStore.getInstance().setLatestTime(System.currentTimeMillis());
    Logger2.log(StringDecoder._se_v1("").intern() + paramException.toString());
  }

  @Override
  public final void onSuccess(byte[] paramArrayOfByte)
  {
    // A null body changes nothing, so neither the latest time nor the saved configuration is
    // touched.
    if (paramArrayOfByte != null)
    {
      try
      {
        String config = new String(CryptoUtils.decrypt(Base64.decode(paramArrayOfByte, Base64.DEFAULT)));
        Logger2.log(StringDecoder._se_v1("").intern().concat(config));
        ConfigManager.getInstance().saveConfig(config);
        ConfigParser.parse(config, true);
        // A latest time of 0 marks this fetch as succeeded. Both failure paths store the current
        // time.
        ConfigStore.getInstance().setLatestTime(0L);
        ConfigManager.getInstance().saveIdcConfig(idcConfig.toString());
        SDKUrlConfig.setIdcConfigUrl(ServerConfigHandler.prefixUrls(idcConfig));
        return;
      }
      catch (Exception localException)
      {
        ConfigStore.getInstance().setLatestTime(System.currentTimeMillis());
        throw localException;
      }
    }
  }
}
