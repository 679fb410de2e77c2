/*
 * Fetches an encrypted config asynchronously and hands the decrypted text to a callback. Failed
 * requests are retried up to three times with growing pauses, and the count is kept in one static
 * counter that all fetches share. A response resets that counter, decrypts the body with a key and
 * IV both derived from the given Base64 key, and logs the result.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.logging.GtcLogger;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedConfigFetcher {

    /**
     * One counter serves every fetch in the process, so concurrent fetches add to the same count.
     */
    private static int retryCount = 0;

    public interface ResultCallback {
        void onResult(String result);
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int incrementRetryCount() {
        // Returns the count from before the increment.
        return retryCount++;
    }


    public static int resetRetryCount() {
        return retryCount = 0;
    }


    public static void fetchConfig(final String requestUrl,
                                   final String base64AesKey,
                                   final ResultCallback callback) {
        Request request = new Request.Builder()
                .url(requestUrl)
                .method(StringDecoder.decode("").intern())
                .tag(StringDecoder.decode("").intern())
                .build();
        HttpClientHolder.httpClient.newCall(request).enqueue(new Call.Callback() {

            @Override
            public void onFailure(Call call, Exception e) {
                GtcLogger.warn(StringDecoder.decode("").intern() + call.request().url());
                GtcLogger.warn(e);
                // 重试
                if (EncryptedConfigFetcher.getRetryCount() < 3) {
                    EncryptedConfigFetcher.incrementRetryCount();
                    // 失败重试间隔为5s，10s，15s
                    try {
                        // The counter has already been raised, so the pauses are 1×5000, 2×5000
                        // and 3×5000 ms. The sleep blocks the thread that delivered the failure.
                        Thread.sleep(EncryptedConfigFetcher.getRetryCount() * 5 * 1000);
                    } catch (InterruptedException e1) {
                    }
                    // Each retry sends a brand-new request, which comes back through this same
                    // callback.
                    fetchConfig(requestUrl, base64AesKey, callback);
                } else {
                    // After the third retry fails, the counter goes back to zero and the callback
                    // is never called.
                    EncryptedConfigFetcher.resetRetryCount();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any response resets the counter, even one whose body then fails to decrypt.
                EncryptedConfigFetcher.resetRetryCount();
                byte[] result = response.getBody();
                try {

                    byte[] rawKey = Base64.decode(base64AesKey, Base64.NO_WRAP);
                    SecretKey secretKey = CryptTools.wrapperKey(StringDecoder.decode("").intern(), rawKey);
                    // The IV is a digest of the raw key, so a given key always gets the same IV.
                    IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(StringDecoder.decode("").intern(), rawKey));
                    byte[] decoded = CryptTools.decrypt(StringDecoder.decode("").intern(), secretKey, iv, result);
                    // The bytes are decoded with the platform's default charset.
                    String resultJson = new String(decoded);
                    GtcLogger.debug(StringDecoder.decode("").intern() + call.request().url() + StringDecoder.decode("").intern() + resultJson);
                    if (callback != null) {
                        callback.onResult(resultJson);
                    }
                } catch (Throwable e) {
                    // A decryption or callback failure is only logged; the callback is not told
                    // about it.
                    GtcLogger.warn(e);
                }
            }
        });
    }
}
