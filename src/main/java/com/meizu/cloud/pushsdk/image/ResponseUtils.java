/*
 * Closes the body source of a finished response, except for raw responses, which stay open. Each
 * level from response to body to source is null-checked first. A failure to close is logged rather
 * than thrown, and the thread's traffic stats tag is then cleared, but only when a source existed.
 */
package com.meizu.cloud.pushsdk.image;

import android.net.TrafficStats;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.networking.common.ErrorLogger;
import com.meizu.cloud.pushsdk.networking.common.NetworkRequest;
import com.meizu.cloud.pushsdk.networking.common.ResponseType;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public final class ResponseUtils {
    public static void closeResponse(Response response, NetworkRequest request) {
        // Raw responses are not closed here, so whoever reads them must close the source.
        if (!ResponseType.RAW_RESPONSE.equals(request.getResponseType())) {
            if (response != null) {
                if (response.body() != null) {
                    if (response.body().source() != null) {
                        try {
                            // Any exception from close is caught and logged, so callers never see
                            // a close failure.
                            response.body().source().close();
                        } catch (Exception e) {
                            ErrorLogger.log(StringDecoder.decode("").intern());
                        } finally {
                            // the socket tag is only cleared on newer platforms
                            if (MinSdkChecker.isSupportNotificationChannel()) {
                                TrafficStats.clearThreadStatsTag();
                            }
                        }
                    }

                }
            }
        }
    }
}
