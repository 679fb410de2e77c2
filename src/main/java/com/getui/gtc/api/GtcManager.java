package com.getui.gtc.api;

import com.getui.gtc.control.GtcController;

/** The area's entry for SDK modules: hands their info to the controller. */
public final class GtcManager {

    private static final GtcManager INSTANCE = new GtcManager();

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo sdkInfo) {
        GtcController.GtcControllerHolder.getInstance().submitSdkInfo(sdkInfo);
    }
}
