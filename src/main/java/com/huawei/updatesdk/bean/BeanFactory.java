/*
 * Maps two decoded names to bean classes when the class loads, and builds a new bean for a given
 * name by reflection, so each call returns a fresh instance.
 */
package com.huawei.updatesdk.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.request.bean.Bean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class> beanClasses = new HashMap();

    static {
        beanClasses.put(StringDecoder.decode("").intern(), AppInfoBean.class);
        beanClasses.put(StringDecoder.decode("").intern(), UpdateBean.class);
    }

    public static Bean create(String str) throws IllegalAccessException, InstantiationException {
        Class cls = beanClasses.get(str);
        if (cls != null) {
            // This needs a public no-argument constructor; reflection errors propagate to the
            // caller as the declared exceptions.
            return (Bean) cls.newInstance();
        }
        // Unknown or null names end here, with a message made of a decoded prefix followed by the
        // requested name.
        throw new InstantiationException(StringDecoder.decode("").intern() + str);
    }
}
