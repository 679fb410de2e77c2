package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands the downloaded APK (first string extra) to the system package installer, then finishes.
 */
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        Bundle extras = source == null ? null : source.getExtras();
        String apkPath = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    apkPath = (String) extras.get(key);
                    break;
                }
            }
        }
        if (apkPath != null) {
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            try {
                // Android 7+ refuses file URIs: the installer reads the APK through the app's FileProvider
                install.setData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this, getPackageName() + ".updatesdk.fileprovider", new File(apkPath))
                        : Uri.fromFile(new File(apkPath)));
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            } catch (RuntimeException e) {
                // no installer on this device, or the file is outside the provider's folders
            }
        }
        finish();
    }
}
