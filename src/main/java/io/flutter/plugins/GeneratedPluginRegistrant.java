/*
 * Attaches a fixed list of Flutter plugin instances to one engine's plugin registry, in the order
 * written, when the host calls registerWith. Each plugin is built and added inside its own
 * try/catch, so an Exception thrown while constructing or adding one plugin is logged and the next
 * plugin is still tried. A single log tag is computed once per call and shared by every failure
 * message. The class keeps no state between calls; the caller gets no return value or list of
 * failures, so the log is the only trace of which plugins were skipped.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers each plugin with the engine; a plugin that fails to register is logged and skipped.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  /**
   * Expects a non-null engine; with null, each getPlugins() call throws NullPointerException,
   * which each catch takes as an Exception, so every entry is logged as a failure and the method
   * still returns normally.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // Computed outside every try block, so an exception thrown here leaves registerWith before any
    // plugin is added; after that the same interned string serves as the tag for all of the log
    // calls below.
    String tag = StringDecoder.decode("").intern();
    // Each block has the same shape: construct, add, and on an Exception log with the shared tag
    // and the caught exception attached as the cause.
    try {
      // The catch covers the constructor as well as add(); an Error such as NoClassDefFoundError
      // is not an Exception, so it would escape and stop every registration after this one.
      flutterEngine.getPlugins().add(new unnamed.k2());
    } catch(Exception e) {
      // The message string is computed inside the catch block, so an exception thrown while
      // computing it is not caught and ends the whole method.
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.d4());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.b7());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // Plugins are added in source order, and the engine attaches each one as it is added. Moving
      // a line changes the attach order, which matters for any plugin that relies on another
      // having been attached first.
      flutterEngine.getPlugins().add(new io.flutter.plugins.camera.CameraPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.jj());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.rt());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.px());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.u20());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // Classes are written with fully qualified names, so plugins from different packages can
      // share a simple name without clashing and no import has to be kept in step with this list.
      flutterEngine.getPlugins().add(new com.mr.flutter.plugin.filepicker.FilePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.h50());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new de.julianassmann.flutter_background.FlutterBackgroundPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.i50());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.sd0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.k50());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.n50());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // Nothing checks whether earlier additions succeeded, so this plugin is still added even if
      // an earlier one failed, whether or not it relies on that one.
      flutterEngine.getPlugins().add(new io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // A failed plugin is not retried and leaves no record in the registry, so its channels
      // simply stay unregistered while the remaining plugins carry on.
      flutterEngine.getPlugins().add(new com.cloudwebrtc.webrtc.FlutterWebRTCPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.getui.getuiflut.GetuiflutPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.ud0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.vd0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.imagepicker.ImagePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.zh0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.wj0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.localauth.LocalAuthPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new com.alexmiller.map_launcher.MapLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.xv0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.mw0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // Each instance is new on every call, so calling registerWith twice on the same engine
      // offers a second instance of each plugin class, and the engine's registry decides how to
      // handle it.
      flutterEngine.getPlugins().add(new io.flutter.plugins.pathprovider.PathProviderPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.ux0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.ey0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.ky0());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.o50());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.k11());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.k21());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.x61());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // The catch is per plugin, so a failure here affects only this entry; the ones that follow
      // still run in order.
      flutterEngine.getPlugins().add(new io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.g91());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.ea1());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.tk1());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new io.flutter.plugins.urllauncher.UrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.bm1());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.dm1());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // Adding a plugin can do more than store it, since the engine attaches it at once. Any
      // exception thrown during that attachment arrives in this catch block as well.
      flutterEngine.getPlugins().add(new io.flutter.plugins.videoplayer.VideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new unnamed.fp1());
    } catch(Exception e) {
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
    try {
      // Last entry in the list; a new plugin must be added as another guarded block like this one,
      // or a throwing constructor could stop the rest of the list.
      flutterEngine.getPlugins().add(new unnamed.FlutterAppSettingsPlugin());
    } catch(Exception e) {
      // Reached once every block has run, whatever the number of failures; a plugin that failed
      // stays missing for this engine unless registerWith is called again.
      Log.e(tag, StringDecoder.decode("").intern(), e);
    }
  }

}
