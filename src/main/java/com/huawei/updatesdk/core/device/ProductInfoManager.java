package com.huawei.updatesdk.core.device;

import com.huawei.updatesdk.device.ProductInfo;
import com.huawei.updatesdk.device.ProductInfoProvider;

/**
 * Hands out the device's product information.
 */
public class ProductInfoManager {
    public static ProductInfoProvider getProvider() {
        return new ProductInfo();
    }
}
