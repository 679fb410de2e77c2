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

public class f {
    private static com.huawei.updatesdk.service.otaupdate.b a;

    public static com.huawei.updatesdk.service.otaupdate.b a() {
        return a;
    }

    public static void a(com.huawei.updatesdk.service.otaupdate.b cb) {
        a = cb;
    }

    public static void a(boolean showUION) {
        String siteCode = null;
        if (showUION) {
            siteCode = com.huawei.updatesdk.service.otaupdate.f.e().c();
        }

        UpdateRequestBean request = new UpdateRequestBean(siteCode);
        TaskManager.createTask(request, new a(showUION));
    }

    public static class a implements ResponseCallback {
        private boolean a;

        public a(boolean showUION) {
            this.a = showUION;
        }

        @Override
        public void onResponseInBackground(ServerRequest request, Bean bean) {
            // do nothing
        }

        @Override
        public void onResponse(ServerRequest request, Bean bean) {
            if (f.a() == null) {
                return;
            }

            if (bean instanceof UpdateBean) {
                UpdateBean updateBean = (UpdateBean) bean;
                if (!updateBean.isSuccess()) {
                    f.a().b(bean.getResponseCode());
                } else {
                    AppInfoBean updateInfo = updateBean.getInfo();
                    if (updateInfo == null) {
                        f.a().a(bean.getResponseCode());
                        return;
                    }

                    if (!a) {
                        VerifierFactory.getVerifier(StringDecoder.decode("").intern()).a(updateInfo.getSiteCode());
                    }

                    f.a().a(updateInfo);
                }
            } else {
                f.a().a(bean.getResponseCode());
            }
        }
    }

}
