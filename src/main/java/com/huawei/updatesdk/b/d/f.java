package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.StringDecoder;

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

        com.huawei.updatesdk.service.appmgr.bean.a request = new com.huawei.updatesdk.service.appmgr.bean.a(siteCode);
        com.huawei.updatesdk.b.g.b.a(request, new a(showUION));
    }

    public static class a implements com.huawei.updatesdk.a.b.c.c.a {
        private boolean a;

        public a(boolean showUION) {
            this.a = showUION;
        }

        @Override
        public void a(com.huawei.updatesdk.a.b.c.c.c request, com.huawei.updatesdk.a.b.c.c.d bean) {
            // do nothing
        }

        @Override
        public void b(com.huawei.updatesdk.a.b.c.c.c request, com.huawei.updatesdk.a.b.c.c.d bean) {
            if (f.a() == null) {
                return;
            }

            if (bean instanceof com.huawei.updatesdk.service.appmgr.bean.b) {
                com.huawei.updatesdk.service.appmgr.bean.b updateBean = (com.huawei.updatesdk.service.appmgr.bean.b) bean;
                if (!updateBean.f()) {
                    f.a().b(bean.d());
                } else {
                    com.huawei.updatesdk.service.appmgr.bean.c updateInfo = updateBean.g();
                    if (updateInfo == null) {
                        f.a().a(bean.d());
                        return;
                    }

                    if (!a) {
                        com.huawei.updatesdk.b.e.e.a(StringDecoder.decode("").intern()).a(updateInfo.d());
                    }

                    f.a().a(updateInfo);
                }
            } else {
                f.a().a(bean.d());
            }
        }
    }

}
