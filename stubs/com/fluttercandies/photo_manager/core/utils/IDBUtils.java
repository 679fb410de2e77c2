/* Stand-in for photo_manager's IDBUtils (an outside Flutter plug-in, not in this project): whether the device
   uses the Android Q media store. */
package com.fluttercandies.photo_manager.core.utils;

import android.os.Build;

public interface IDBUtils {
    Companion a_4 = new Companion();

    final class Companion {
        /** True on Android Q (API 29) and later. */
        public boolean f() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }
}
