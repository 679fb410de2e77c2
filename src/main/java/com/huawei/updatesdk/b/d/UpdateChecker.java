/*
 * Runs an update check against the server and passes its answer to one callback, which the app
 * registers in a static field. checkUpdate builds the request, adding the current site code only
 * when showUION is true, and hands it to the task manager together with a CheckCallback.
 * onResponse then calls b for a failed response, a when no app info came back, or onUpdateFound.
 * If no callback is set when the response arrives, the answer is dropped.
 */
package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.request.bean.Bean;
import com.huawei.updatesdk.base.app.request.bean.ResponseCallback;
import com.huawei.updatesdk.base.app.request.bean.ServerRequest;
import com.huawei.updatesdk.grs.VerifierFactory;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateRequestBean;
import com.huawei.updatesdk.service.task.TaskManager;

public class UpdateChecker {
    private static com.huawei.updatesdk.service.otaupdate.UpdateCallback callback;

    public static com.huawei.updatesdk.service.otaupdate.UpdateCallback getCallback() {
        return callback;
    }

    public static void setCallback(com.huawei.updatesdk.service.otaupdate.UpdateCallback cb) {
        callback = cb;
    }

    public static void checkUpdate(boolean showUION) {
        // A null site code makes the request body carry an empty site code.
        String siteCode = null;
        if (showUION) {
            siteCode = com.huawei.updatesdk.service.otaupdate.UpdateState.getInstance().getSiteCode();
        }

        UpdateRequestBean request = new UpdateRequestBean(siteCode);
        TaskManager.createTask(request, new CheckCallback(showUION));
    }

    public static class CheckCallback implements ResponseCallback {
        private boolean showUION;

        public CheckCallback(boolean showUION) {
            this.showUION = showUION;
        }

        @Override
        public void onResponseInBackground(ServerRequest request, Bean bean) {
            // do nothing
        }

        @Override
        public void onResponse(ServerRequest request, Bean bean) {
            if (UpdateChecker.getCallback() == null) {
                return;
            }

            if (bean instanceof UpdateBean) {
                UpdateBean updateBean = (UpdateBean) bean;
                // Success needs responseCode 0 and HTTP 200; any other answer goes to b with the
                // server's response code.
                if (!updateBean.isSuccess()) {
                    UpdateChecker.getCallback().b(bean.getResponseCode());
                } else {
                    AppInfoBean updateInfo = updateBean.getInfo();
                    if (updateInfo == null) {
                        UpdateChecker.getCallback().a(bean.getResponseCode());
                        return;
                    }

                    // Without UI, the site code from the answer is first handed to the verifier
                    // chosen by a decoded key.
                    if (!showUION) {
                        VerifierFactory.getVerifier(StringDecoder.decode("").intern()).a(updateInfo.getSiteCode());
                    }

                    UpdateChecker.getCallback().onUpdateFound(updateInfo);
                }
            } else {
                UpdateChecker.getCallback().a(bean.getResponseCode());
            }
        }
    }

}
