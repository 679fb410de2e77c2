/*
 * Reads one string from a content provider on a background thread. It queries the constructor's
 * URI, takes a named column from the first row, and stores it in UpdateState and in UpdateSettings
 * under cacheKey with the current time. The value becomes the task result, or null when the URI is
 * empty, there is no row, or the query fails.
 */
package com.huawei.updatesdk.grs;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.otaupdate.UpdateState;
import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.log.UpdateSdkLog;
import com.huawei.updatesdk.log.Logger2;

public class UriValueLoader extends AsyncTask<Void, Void, String> {
    private String cacheKey;
    private String contentUri;

    public UriValueLoader(String contentUri, String cacheKey) {
        this.contentUri = contentUri;
        this.cacheKey = cacheKey;
    }

    @Override
    public String doInBackground(Void... voidArr) {
        String closeErrorMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String result = null;
        // An empty or null URI returns null at once, with no query and no cache update.
        if (TextUtils.isEmpty(this.contentUri)) {
            return null;
        }
        Uri parse = Uri.parse(this.contentUri);
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContext().getContentResolver().query(parse, null, null, null, null);
            // A null cursor, or one with no rows, is logged and leaves result null.
            if (cursor == null || !cursor.moveToFirst()) {
                UpdateSdkLog.logError(tag, StringDecoder._se_v1("").intern());
            } else {
                result = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                UpdateState.getInstance().setStoreValue(result);
                com.huawei.updatesdk.b.b.UpdateSettings.getInstance().putTime(this.cacheKey, System.currentTimeMillis());
                com.huawei.updatesdk.b.b.UpdateSettings.getInstance().putString(this.cacheKey, result);
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(e.toString());
            UpdateSdkLog.logError(tag, stringBuilder.toString());
        } finally {
            // Close failures are caught and logged on their own, so they never change the returned
            // result.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger2.log(tag, closeErrorMessage);
                }
            }
        }
        return result;
    }
}
