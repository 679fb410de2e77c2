/*
 * Supplies product details for ProductInfoProvider: a decoded category string, the fixed type code
 * 2, a value read through PrefUtils, Build.PRODUCT, and a one-element key list. It holds no state,
 * and each call decodes its strings again.
 */
package com.huawei.updatesdk.device;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.check.state.PrefUtils;
import com.huawei.updatesdk.check.state.TokenVerifier;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo extends ProductInfoProvider {

    @Override
    public String getCategory() {
        return StringDecoder.decode("")
                .intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getEncodedValue() {
        return PrefUtils.getString(
                StringDecoder.decode("")
                        .intern(), "");
    }

    @Override
    public String getProductModel() {
        // When TokenVerifier.verify() returns false, the model is reported as an empty string
        // instead of Build.PRODUCT.
        if (TokenVerifier.verify()) {
            String product = Build.PRODUCT;
            return product;
        }
        return "";
    }

	@Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<String>();
        keys.add(StringDecoder.decode("")
                .intern());
        return keys;
    }
}
