/*
 * Serves a Flutter MethodChannel with two calls: one starts an activity whose URI is a decoded
 * prefix followed by a package name, the other starts an APK install through a FileProvider
 * content URI. The engine attach sets the application context and channel, and the activity attach
 * sets the activity and registers this object for activity results. Both actions start from the
 * activity when one is attached and otherwise from the application context. An install stores the
 * file and Flutter result in pendingFile and pendingResult, and installApk clears both when it
 * finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class FlutterAppSettingsPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    public Context context;
    public Activity activity;

    public MethodChannel channel;

    /**
     * Set by requestInstall and cleared by installApk, so they hold values only while an install
     * call is in progress.
     */
    public File pendingFile;
    public MethodChannel.Result pendingResult;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        setupChannel(
                flutterPluginBinding.getApplicationContext(),
                flutterPluginBinding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        context = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        setActivity(binding.getActivity());
        binding.addActivityResultListener(getActivityResultListener());
    }

    /**
     * The activity field is deliberately kept here; it is replaced when
     * onReattachedToActivityForConfigChanges runs.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
        // onAttachedToActivity has already added the listener, so it is removed and added again,
        // leaving it registered on the new binding.
        binding.removeActivityResultListener(getActivityResultListener());
        binding.addActivityResultListener(getActivityResultListener());
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // The first call always replies true once the activity has been started, whether or not
        // the package exists.
        if (method.equals(StringDecoder.decode("").intern())) {
            String packageName = call.argument(StringDecoder.decode("").intern());
            openAppDetails(activity, packageName);
            result.success(true);
        } else {
            String requestInstallMethod = StringDecoder.decode("").intern();
            if (method.equals(requestInstallMethod)) {
                String apkPath = call.argument(StringDecoder.decode("").intern());
                if (!TextUtils.isEmpty(apkPath)) {
                    requestInstall(new File(apkPath), result);
                } else {
                    // A missing or empty path is reported with the method name as the error code,
                    // and no install is attempted.
                    result.error(requestInstallMethod, StringDecoder.decode("").intern(), null);
                }
            } else {
                result.notImplemented();
            }
        }
    }

    public final void setupChannel(final Context context, final BinaryMessenger messenger) {
        this.context = context;
        this.channel = new MethodChannel(messenger, StringDecoder.decode("").intern());
        channel.setMethodCallHandler(this);
    }

    public final void setActivity(final Activity activity) {
        this.activity = activity;
    }

    public final PluginRegistry.ActivityResultListener getActivityResultListener() {
        return this;
    }

    public final void openAppDetails(Activity activity, String packageNameIn) {
        // Falls back to the application context when no activity is attached.
        Context starter = activity != null ? activity : context;
        // A null package name opens the calling app's own package.
        String packageName = packageNameIn == null ? starter.getPackageName() : packageNameIn;
        final Intent intent = new Intent(StringDecoder.decode("").intern(), Uri.parse(StringDecoder.decode("").intern() + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so it
        // is added only on the context fallback.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }

    /**
     * The pending fields are set before installApk runs, and installApk clears them again,
     * whichever branch it takes.
     */
    public final void requestInstall(final File source, final MethodChannel.Result result) {
        pendingFile = source;
        pendingResult = result;
        installApk(source, result);
    }

    public final void installApk(File apk, MethodChannel.Result result) {
        // A null, missing or zero-length file is answered with false and no intent is started; a
        // null result simply gets no reply.
        if (apk == null || !apk.exists() || apk.length() <= 0) {
            if (result != null) {
                result.success(false);
            }
        } else {
            Intent i = new Intent(StringDecoder.decode("").intern());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the receiving app read access to the content URI, which it could not open
            // otherwise.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The FileProvider authority is the app's package name plus a decoded suffix; it has
            // to match a provider declared by the app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode("").intern(), apk);
            i.setDataAndType(uri, StringDecoder.decode("").intern());
            (this.activity != null ? this.activity : context).startActivity(i);
            if (result != null) {
                result.success(true);
            }
        }
        pendingFile = null;
        pendingResult = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 10086 together with RESULT_OK; in that case it re-runs
        // requestInstall with whatever pendingFile and pendingResult hold at that moment and
        // reports the result as consumed.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            requestInstall(pendingFile, pendingResult);
            return true;
        } else {
            return false;
        }
    }
}
