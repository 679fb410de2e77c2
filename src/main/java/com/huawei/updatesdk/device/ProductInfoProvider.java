package com.huawei.updatesdk.device;

import java.util.List;

/**
 * Describes the device to the update server.
 */
public abstract class ProductInfoProvider {
    public abstract String getCategory();

    public abstract int getType();

    public abstract String getEncodedValue();

    public abstract String getProductModel();

    public abstract List<String> getKeys();
}
