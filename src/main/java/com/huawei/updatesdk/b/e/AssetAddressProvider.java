/*
 * Address provider whose default URL comes from a JSON asset file. It reads the file only until a
 * URL has been found and then keeps that URL in a field. It takes the site code from UpdateState
 * and asks for the store value to be loaded.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.otaupdate.UpdateState;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetAddressProvider extends ServerAddressProvider {

    private String defaultUrl = "";

    private String readAsset(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);

        // The asset is read with one read into a buffer sized by available(), and the number of
        // bytes read is logged.
        byte[] buffer = new byte[is.available()];
        int readBytes = is.read(buffer);
        com.huawei.updatesdk.log.Logger2.info(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern() + readBytes);
        is.close();
        return new String(buffer, StringDecoder.decode("").intern());
    }

    @Override
    public String getGrsServiceName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getSiteCode() {
        return UpdateState.getInstance().getSiteCode();
    }

    @Override
    public String getDefaultUrl(Context context) {
        // A cached URL that is not empty returns at once; an empty one, at first or after a failed
        // parse, makes every call read the asset again.
        if (!TextUtils.isEmpty(defaultUrl)) {
            return defaultUrl;
        }

        try {
            String json = readAsset(context, StringDecoder.decode("").intern());
            JSONObject root = new JSONObject(json);

            JSONArray outer = root.getJSONArray(StringDecoder.decode("").intern());
            // Only the first object of the outer array is searched, and each entry whose decoded
            // field matches overwrites defaultUrl, so the last match wins.
            JSONArray entries = outer.getJSONObject(0).getJSONArray(StringDecoder.decode("").intern());

            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String entryValue = entry.getString(StringDecoder.decode("").intern());
                if (TextUtils.equals(StringDecoder.decode("").intern(), entryValue)) {
                    JSONObject nested = entry.getJSONObject(StringDecoder.decode("").intern());
                    defaultUrl = nested.getString(StringDecoder.decode("").intern());
                }
            }
        } catch (Exception e) {
            // A read or parse failure is only logged; defaultUrl keeps whatever was set before the
            // failure, so the result can be an empty string.
            com.huawei.updatesdk.log.Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        }

        return defaultUrl;
    }

    @Override
    public void a(List<String> strings) {
    }

    @Override
    public boolean needsStore() {
        return true;
    }
}
