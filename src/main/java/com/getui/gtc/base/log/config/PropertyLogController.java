/*
 * Decides whether log messages pass, by reading a boolean under a key from properties files, and
 * forwards accepted messages to a formatter. The constructor loads the configuration once with the
 * default key. loadConfig reads one asset and up to three storage files, each named from the
 * package name plus an extension. The asset sets assetEnabled, while the storage files are
 * OR-combined into fileEnabled. isLoggable then admits two priority groups when either flag is on,
 * and log strips the group bits before handing the message on.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.Hcb0f0139;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogDestinations;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 根据配置文件的描述，决定是否存储日志的控制器.
 */
public final class PropertyLogController implements ILogController {

  private Context context;
  private boolean fileEnabled;
  private boolean assetEnabled;
  /**
   * Property key looked up in every config source; loadConfig replaces it with its argument before
   * reading.
   */
  private String key = Hcb0f0139._se_v1("").intern();
  private ILogFormatter formatter;

  public PropertyLogController(Context context, ILogFormatter formatter) {
    // Keeps the application context so the controller does not hold on to a shorter-lived context
    // such as an Activity.
    this.context = context.getApplicationContext();
    this.formatter = LogDestinations.checkNotNull(formatter);
    // Loads the flags right away so isLoggable gives a real answer as soon as construction
    // returns.
    loadConfig(key);
  }

  public final void loadConfig(String key) {

    String wrapper = Hcb0f0139._se_v1("").intern();
    // Default passed to getProperty when the key is absent; parseBoolean yields true only for
    // "true" in any case, and false for anything else or null.
    String assetConfig = Hcb0f0139._se_v1("").intern();
    String ext = Hcb0f0139._se_v1("").intern();
    this.key  = key;
    InputStream is = null;
    // Each source has its own try, so a missing or unreadable file, or any Throwable, leaves the
    // flag at its earlier value and the next source is still tried.
    try {
      is = context.getAssets().open(context.getPackageName() + ext);
      Properties properties = new Properties();
      properties.load(is);
      assetEnabled = Boolean.parseBoolean(properties.getProperty(this.key, assetConfig));
    } catch (Throwable e) {

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {

        }
      }
    }

    try {
      is = new FileInputStream(new File(GtcProvider.getSdcardPath() + Hcb0f0139._se_v1("").intern(),
          context.getPackageName() + ext));
      Properties properties = new Properties();
      properties.load(is);
      fileEnabled = Boolean.parseBoolean(properties.getProperty(this.key, assetConfig));
    } catch (Throwable e) {

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {

        }
      }
    }

    try {
      is = new FileInputStream(
          context.getExternalFilesDir(null).getAbsolutePath() + wrapper + context.getPackageName() + ext);
      Properties properties = new Properties();
      properties.load(is);
      // The OR keeps an earlier true, e.g. false in the sdcard file but true here gives true.
      fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.key, assetConfig));
    } catch (Throwable e) {

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {

        }
      }
    }

    try {
      is = new FileInputStream(
          context.getFilesDir().getAbsolutePath() + wrapper + context.getPackageName() + ext);
      Properties properties = new Properties();
      properties.load(is);
      fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.key, assetConfig));
    } catch (Throwable e) {

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {

        }
      }
    }


  }

  @Override
  public final boolean isLoggable(int priority, String tag) {
    // the upper four bits carry flags; only the groups 0x00 and 0x20 are controlled here
    priority = priority & 0xf0;
    // Example: 0x23 masks to 0x20 and 0x03 masks to 0, so both pass; 0x13 masks to 0x10 and is
    // always rejected.
    if (priority == 0 || priority == 32) {
      return assetEnabled || fileEnabled;
    }
    return false;
  }

  @Override
  public final void log(int priority, String tag, String s, Throwable throwable) {
    // Flag bits are dropped to leave the low nibble, e.g. 0x24 reaches the formatter as 4; a
    // priority with no such bits passes unchanged.
    if((priority & 0xf0) != 0) {
      priority = priority & 0xf;
    }
    formatter.log(priority, tag, s, throwable);
  }

}
