/*
 * Wraps one HTTP response, or the exception that replaced it, and derives from it a status, result
 * JSON, error details and timing values. The response constructor runs parse(), which reads the
 * headers first and then the body. A 200 response gets an absolute expiry time from its headers,
 * and its JSON body is read for a status code, a result object and extra text. A 503 response gets
 * a cache duration in milliseconds. Request time, response time, ETag, version, URL and index are
 * not derived here; callers set them afterwards through the setters.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result entity
 */
public class GrsResult {
    private static final String TAG = "";

    private long requestTime;

    private long responseTime;

    private long timestamp;

    private String resultJson;

    private String eTag;

    private String extra;

    private int version;

    private int httpCode;

    /**
     * Stays 9001 unless a 200 body with a failing status carries its own error code.
     */
    private int errorCode;

    /**
     * Starts at 2, and every path in parseBody that finds no usable result object sets it back to
     * 2; otherwise it holds the status code read from the body.
     */
    private int status;

    private String errorMessage;

    private byte[] body;

    /**
     * Absolute expiry as epoch milliseconds in decimal text; it stays empty unless a 200 response
     * came with headers.
     */
    private String expire;

    private Exception exception;

    /**
     * Milliseconds; it is set only from a 503 response's headers and is otherwise 0.
     */
    private long cacheDuration;

    /**
     * Each header name maps to a list, and only the first value of each list is ever used.
     */
    private Map<String, List<String>> headers;

    private String url;

    private int index;

    /**
     * Builds a result from a received response and parses it at once, so every derived field is
     * ready when construction returns.
     */
    public GrsResult(int httpCode, Map<String, List<String>> headers, byte[] body, long timestamp) {
        this.httpCode = httpCode;
        this.headers = headers;
        this.errorCode = 9001;
        this.status = 2;
        this.errorMessage = "";
        this.extra = "";
        this.expire = "";
        this.cacheDuration = 0L;
        // ByteBuffer.wrap(...).array() returns the very array that was wrapped, so body shares the
        // caller's array rather than copying it.
        this.body = ByteBuffer.wrap(body).array();
        this.timestamp = timestamp;
        // parse() reads only httpCode, headers and body, which are all assigned above it.
        parse();
    }

    /**
     * Builds a result for a request that failed with an exception; nothing is parsed, and httpCode
     * 0 makes both isSuccess and isServiceUnavailable false.
     */
    public GrsResult(Exception exception, long timestamp) {
        this.httpCode = 0;
        this.status = 2;
        this.errorCode = 9001;
        this.errorMessage = "";
        this.extra = "";
        this.expire = "";
        this.cacheDuration = 0L;
        this.exception = exception;
        this.timestamp = timestamp;
    }

    /**
     * Parse the expiration time from the headers.
     * If the first header is present, the seconds following its marker are used.
     * Otherwise the difference between the expiry date header and the reference date header
     * (or the current time) is used.
     * Values not greater than 0 or greater than 2592000 seconds fall back to 86400 seconds.
     */
    private void parseExpireHeaders(Map<String, String> headers) {
        // expire time
        long expireInSeconds = 0L;

        // With no headers nothing is computed, and expire keeps its empty default.
        if (headers != null && headers.size() > 0) {
            String secondsHeader = StringDecoder._se_v1("").intern();
            if (headers.containsKey(secondsHeader)) {
                String secondsHeaderValue = headers.get(secondsHeader);
                if (!TextUtils.isEmpty(secondsHeaderValue)) {
                    String secondsMarker = StringDecoder._se_v1("").intern();
                    // If the value lacks the marker, expireInSeconds stays 0 and falls through to
                    // the one-day default below.
                    if (secondsHeaderValue.contains(secondsMarker)) {
                        try {
                            // The number runs from 8 characters past the start of the marker to
                            // the end of the value, so any text after the digits makes parsing
                            // fail and leaves 0.
                            expireInSeconds =
                                    Long.parseLong(secondsHeaderValue.substring(secondsHeaderValue.indexOf(
                                            secondsMarker) + 8));
                            Logger.v(TAG, StringDecoder._se_v1("").intern(), expireInSeconds);
                        } catch (NumberFormatException e) {
                            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                        }
                    }
                }
            } else {
                // This header is consulted only when the seconds header is absent; with neither
                // header the one-day default applies.
                String expiryDateHeader = StringDecoder._se_v1("").intern();
                if (headers.containsKey(expiryDateHeader)) {
                    String expiryDateValue = headers.get(expiryDateHeader);
                    Logger.v(TAG, StringDecoder._se_v1("").intern(), expiryDateValue);
                    DateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.ROOT);
                    String referenceDateValue = null;
                    String referenceDateHeader = StringDecoder._se_v1("").intern();
                    if (headers.containsKey(referenceDateHeader)) {
                        referenceDateValue = headers.get(referenceDateHeader);
                    }
                    try {
                        Date expiryDate = dateFormat.parse(expiryDateValue);
                        Date referenceDate;
                        // Without a reference date value, the expiry is measured against the
                        // device's current time.
                        if (TextUtils.isEmpty(referenceDateValue)) {
                            referenceDate = new Date();
                        } else {
                            referenceDate = dateFormat.parse(referenceDateValue);
                        }
                        // Example: an expiry date two hours after the reference date gives
                        // 7,200,000 ms / 1000 = 7200 seconds; an expiry in the past gives a
                        // negative value, which is replaced below.
                        expireInSeconds = (expiryDate.getTime() - referenceDate.getTime()) / 1000L;

                    } catch (ParseException e) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                    }
                } else {
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                }
            }

            // Check whether greater than 30 days, unit second
            if (expireInSeconds <= 0 || expireInSeconds > 2592000) {
                expireInSeconds = 86400;
            }
            expireInSeconds = expireInSeconds * 1000; // unit millisecond

            Logger.v(TAG, StringDecoder._se_v1("").intern(), expireInSeconds);
            // The stored value is absolute: 3600 seconds becomes 3,600,000 ms plus the current
            // epoch milliseconds, written as decimal text.
            setExpire(String.valueOf(expireInSeconds + System.currentTimeMillis()));

        } else {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpire(String expire) {
        this.expire = expire;
    }

    /**
     * Parse the cache duration from the headers
     */
    private void parseCacheDuration(Map<String, String> headers) {
        // A missing, empty or non-numeric header leaves 0, so a cache duration of 0 ms is stored.
        long durationInSeconds = 0L;
        String durationInSecondsStr;
        if (headers != null && headers.size() > 0) {
            String durationHeader = StringDecoder._se_v1("").intern();
            if (headers.containsKey(durationHeader)) {
                durationInSecondsStr = headers.get(durationHeader);
                if (!TextUtils.isEmpty(durationInSecondsStr)) {
                    try {
                        durationInSeconds = Long.parseLong(durationInSecondsStr);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
                    }
                }
            }
            // Converts seconds to milliseconds; for example, a header value of 300 gives 300000.
            durationInSeconds = durationInSeconds * 1000;
            Logger.v(TAG, StringDecoder._se_v1("").intern(), durationInSeconds);
            setCacheDuration(durationInSeconds);
        } else {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    //Error Message for Json Parsing
    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private void setExtra(String extra){
        this.extra = extra;
    }

    private void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    /**
     * Parse body
     */
    private void parseBody() {
        String errorMessageKey = StringDecoder._se_v1("").intern();
        String extraKey = StringDecoder._se_v1("").intern();
        String errorCodeKey = StringDecoder._se_v1("").intern();
        String statusKey = StringDecoder._se_v1("").intern();
        // Only a 200 body is read; any other code, 503 included, ends with status 2 and the
        // default error values.
        if (!isSuccess()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            this.status = 2;
            return;
        }
        try {
            // Any JSONException from parsing the text or reading a key below is caught at the end
            // and turns the status into 2.
            String result = StringUtils.byte2Str(body);
            JSONObject jsonObject = new JSONObject(result);
            // -1 remains when neither status key exists, and that value then takes the error
            // branch below.
            int code = -1;
            String fallbackStatusKey = StringDecoder._se_v1("").intern();
            if (jsonObject.has(statusKey)) {
                code = jsonObject.getInt(statusKey);
            } else if (jsonObject.has(fallbackStatusKey)) {
                statusKey = fallbackStatusKey;
                code = jsonObject.getInt(statusKey);
            } else {
                Logger.e(TAG, StringDecoder._se_v1("").intern());
            }
            setStatus(code);
            String resultKey = StringDecoder._se_v1("").intern();
            // For status 0 the result key is searched in the raw body text; if it appears there
            // but is not a top-level object, getJSONObject throws and the catch below sets status
            // 2.
            boolean hasResultObject = (code == 0) && result.contains(resultKey);
            // Status 1 always reads the result object, but extra is read only for status 0, so
            // with status 1 extra stays empty.
            if (code == 1 || hasResultObject) {
                setResultJson(jsonObject.getJSONObject(resultKey).toString());
                if (hasResultObject) {
                    setExtra(jsonObject.has(extraKey) ? jsonObject.getString(extraKey) : "");
                }
            } else {
                // Any other status is reported as 2, with errorCode and errorMessage taken from
                // the body when present and otherwise 9001 and empty text.
                this.status = 2;
                this.errorCode = jsonObject.has(errorCodeKey) ? jsonObject.getInt(errorCodeKey) : 9001;
                this.errorMessage = jsonObject.has(errorMessageKey) ? jsonObject.getString(errorMessageKey) : "";
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            this.status = 2;
        }
    }

    /**
     * Parse headers
     */
    private void parseHeaders() {
        // Only 200 and 503 responses carry headers that matter here, and the two checks below
        // never both hold.
        if (!isSuccess() && !isServiceUnavailable()) {
            return;
        }
        Map<String, String> stringHeaders = toStringMap();
        if (isSuccess()) {
            parseExpireHeaders(stringHeaders);
        }
        if (isServiceUnavailable()) {
            parseCacheDuration(stringHeaders);
        }

    }

    /**
     * Convert to String key-value pair
     */
    private Map<String, String> toStringMap() {
        // With no headers an empty map is returned, which the parse methods treat the same as
        // absent headers.
        Map<String, String> stringMap = new HashMap<>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                stringMap.put(entry.getKey(), entry.getValue().get(0)); // get first
            }
        } else {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }

        return stringMap;
    }

    /**
     * Parse the obtained data
     */
    private void parse() {
        // The two steps set disjoint fields: headers fill expire or cacheDuration, and the body
        // fills status, error details, extra and resultJson.
        parseHeaders();
        parseBody();
    }

    /**
     * Get the expiration time calculated from the headers, in milliseconds since the epoch.
     */
    public String getExpire() {
        return expire;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public int getStatus() {
        return status;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * JSON text of the result object taken from the body.
     */
    public String getResultJson() {
        return resultJson;
    }

    /**
     * Cache duration in milliseconds, taken from a header given in seconds.
     */
    public long getCacheDuration() {
        return cacheDuration;
    }

    public String getETag() {
        return eTag;
    }

    public boolean isServiceUnavailable() {
        return this.httpCode == HttpURLConnection.HTTP_UNAVAILABLE;
    }

    /**
     * Confirm that the OK  result is obtained.
     */
    public boolean isSuccess() {
        return this.httpCode == HttpURLConnection.HTTP_OK;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
