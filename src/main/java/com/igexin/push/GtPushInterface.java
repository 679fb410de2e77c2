package com.igexin.push;

import android.os.Bundle;

/** What the SDK loader calls on the loaded push SDK: load it from the paths and keys in the bundle. */
public interface GtPushInterface {
    boolean loadSdk(Bundle args) throws Exception;
}
