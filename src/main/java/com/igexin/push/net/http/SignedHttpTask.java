/*
 * Sends a BaseHttpRequest over HTTP with signature headers on each request. execute rejects a
 * missing request or URL and a postData over SdkConfig.maxHttpBodyKb kilobytes, compresses
 * postData once, then makes up to three GET or POST attempts. openGet and openPost set the shared
 * connection field and call addSignHeaders; post then encrypts the body with a key derived from a
 * request header already on the connection. verifyResponse checks response headers when
 * request.useSign is set and SecurityHelper is initialized; the first result with success false
 * and a body goes to onSuccess, and only a third failed attempt calls onError.
 */
package com.igexin.push.net.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.scheduler.AlarmTask;
import com.igexin.base.core.util.IoUtils;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.config.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SignedHttpTask -- an HTTP task that adds signature headers to every request
 * and encrypts the POST body. When signing is enabled and AppScanner is
 * loaded, the response is decrypted and its signature is verified.
 */
public final class SignedHttpTask extends AlarmTask {
    /**
     * Counts attempts in total, not extra retries after the first.
     */
    private static final int MAX_RETRIES = 3;
    private static final String EMPTY = "";
    private static final int TIMEOUT_MS = 20000;

    public static final int TASK_TYPE_VALUE = -2147483638;

    public BaseHttpRequest request;
    /**
     * Connection of the attempt in progress: set by openGet or openPost, read by fetch, post and
     * verifyResponse, and reset to null by disconnectQuietly.
     */
    private HttpURLConnection connection;

    public SignedHttpTask(BaseHttpRequest httpRequest) {
        super(0);
        this.request = httpRequest;
    }

    @Override
    public final void execute() throws Exception {
        super.execute();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The size is checked before compression, so the limit applies to the uncompressed
        // postData.
        if (request == null || request.url == null || !isPayloadWithinLimit()) {
            disconnectQuietly();
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // postData is replaced in place before the loop, so every attempt signs and sends the same
        // compressed bytes.
        gzipPayloadIfNeeded();

        // Trace: attempts 0 and 1 fail silently; if attempt 2 also fails, onError runs once and
        // the loop ends.
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            SignedResult result;
            if (request.postData == null) {
                result = fetch(request.url);
            } else {
                result = post(request.url, request.postData);
            }

            // In this class success false with a body marks an accepted response and true marks a
            // rejected one, so both conditions are needed; a failed fetch or post gives false with
            // a null body and is excluded by the second test.
            if (!result.success && result.body != null) {
                deliver(result.body);
                return;
            }
            if (attempt == MAX_RETRIES - 1) {
                request.onError(new Exception(StringDecoder._se_v1("").intern()));
            }
        }
    }

    /**
     * A GET signs an empty payload; any exception or non-200 status gives a result with no body,
     * and finally drops the connection so each attempt opens a new one.
     */
    private SignedResult fetch(String url) {
        try {
            openGet(url);
            byte[] raw = readResponse(connection);
            if (raw == null) {
                return new SignedResult(false, null);
            }
            return verifyResponse(connection, raw);
        } catch (Throwable t) {
            return new SignedResult(false, null);
        } finally {
            disconnectQuietly();
        }
    }

    private SignedResult post(String urlSpec, byte[] payload) {
        DataOutputStream os = null;
        try {
            // openPost signs the payload before it is encrypted, so the signature covers the
            // compressed plaintext while the encrypted bytes go on the wire.
            HttpURLConnection conn = openPost(urlSpec, payload);
            byte[] encrypted = encryptBody(payload, conn);
            // Without a key nothing is sent and the attempt counts as failed.
            if (encrypted == null) {
                return new SignedResult(true, null);
            }
            // connect is called explicitly before the output stream is requested.
            connection.connect();
            os = new DataOutputStream(connection.getOutputStream());
            os.write(encrypted, 0, encrypted.length);
            os.flush();
            byte[] response = readResponse(connection);
            return response == null ? new SignedResult(false, null) : verifyResponse(connection, response);
        } catch (Throwable ex) {
            return new SignedResult(false, null);
        } finally {
            IoUtils.closeQuietly(os);
            disconnectQuietly();
        }
    }

    /**
     * The input stream is opened before the status is checked; a status other than 200 or any
     * exception from the stream returns null, so a partial body is never passed on.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream inputStream = null;
        try {
            inputStream = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] buffer = new byte[1024];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    private HttpURLConnection openGet(String urlSpec) throws IOException {
        connection = (HttpURLConnection) new URL(urlSpec).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        addSignHeaders(connection, null);
        return connection;
    }

    private HttpURLConnection openPost(String urlSpec, byte[] payload) throws IOException {
        connection = (HttpURLConnection) new URL(urlSpec).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        addSignHeaders(connection, payload);
        return connection;
    }

    /**
     * Adds five request headers: a constant one, SecurityHelper's secret info, its encoded info,
     * the current time in milliseconds and a Base64 signature over that time and the payload. A
     * null payload is signed as an empty array, so a GET and an empty POST sign the same bytes.
     * Time and signature come from one currentTimeMillis reading, so the two headers belong
     * together.
     */
    private static void addSignHeaders(HttpURLConnection conn, byte[] payload) {
        if (conn == null) {
            return;
        }
        if (payload == null) {
            payload = new byte[0];
        }
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());

        String key = new String(SecurityHelper.getSecretInfo());
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), key);

        String info = SecurityHelper.buildEncodedInfoAsString();
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), info);

        String timestamp = String.valueOf(System.currentTimeMillis());
        String signature = SecurityHelper.encryptToBase64(timestamp, payload);
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), timestamp);
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), signature);
    }

    /**
     * The key is a digest of one request header's value, so openPost must have added its headers
     * first. If that header is missing or null, or any step throws (which is logged), null is
     * returned and post gives up on the attempt without connecting.
     */
    private static byte[] encryptBody(byte[] plain, HttpURLConnection conn) {
        String headerName = StringDecoder._se_v1("").intern();
        try {
            if (conn.getRequestProperties().containsKey(headerName)) {
                String headerValue = conn.getRequestProperty(headerName);
                if (headerValue != null) {
                    byte[] key = SecurityHelper.digestBytes(headerValue.getBytes());
                    return SecurityHelper.encryptData(plain, key);
                }
            }
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(t.toString());
            Logger2.log(sb.toString());
        }
        return null;
    }

    private SignedResult verifyResponse(HttpURLConnection conn, byte[] body) {
        try {
            // With signing off the raw body is accepted unchanged and no response header is
            // checked.
            if (!isSignEnabled()) {
                return new SignedResult(false, body);
            }
            // A marker header must equal a fixed value; a missing or different value is logged and
            // the response rejected.
            String countFlag = conn.getHeaderField(StringDecoder._se_v1("").intern());
            if (countFlag == null || !countFlag.equals(StringDecoder._se_v1("").intern())) {
                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                sb.append(String.valueOf(countFlag));
                Logger2.log(sb.toString());
                return new SignedResult(true, null);
            }

            String timeHeader = conn.getHeaderField(StringDecoder._se_v1("").intern());
            if (timeHeader == null) {
                Logger2.log(StringDecoder._se_v1("").intern());
                return new SignedResult(true, null);
            }
            String sigHeader = conn.getHeaderField(StringDecoder._se_v1("").intern());
            if (sigHeader == null) {
                Logger2.log(StringDecoder._se_v1("").intern());
                return new SignedResult(true, null);
            }
            // The body goes through signData with a key digested from the time header, and
            // encryptToBase64 of the time and that output must equal the signature header exactly.
            byte[] expectedSig = SecurityHelper.signData(body, SecurityHelper.digestBytes(timeHeader.getBytes()));
            String computed = SecurityHelper.encryptToBase64(timeHeader, expectedSig);
            if (computed == null || !computed.equals(sigHeader)) {
                Logger2.log(StringDecoder._se_v1("").intern());
                return new SignedResult(true, null);
            }
            // On a match the signData output, not the raw response body, is returned for delivery.
            return new SignedResult(false, expectedSig);
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(t.toString());
            Logger2.log(sb.toString());
            return new SignedResult(true, null);
        }
    }

    /**
     * Example: with maxHttpBodyKb of 200 the limit is 204800 bytes, so 204800 passes and 204801
     * fails; a request without postData always passes.
     */
    private boolean isPayloadWithinLimit() {
        return request.postData == null
                || request.postData.length <= SdkConfig.maxHttpBodyKb * 1024;
    }

    /**
     * Null or empty postData is left unchanged; an empty array is still sent as a POST and
     * encrypted as is.
     */
    private void gzipPayloadIfNeeded() {
        if (request.postData != null && request.postData.length > 0) {
            request.postData = IoUtils.compress(request.postData);
        }
    }

    /**
     * Exceptions from onSuccess are swallowed so a failing callback triggers neither another
     * attempt nor onError, since execute returns right after this call.
     */
    private void deliver(byte[] data) {
        try {
            request.onSuccess(data);
        } catch (Exception ignored) {
        }
    }

    private boolean isSignEnabled() {
        return request.useSign && SecurityHelper.isInitialized();
    }

    /**
     * Does nothing when no connection is held; the field is cleared only if disconnect returns
     * normally.
     */
    private void disconnectQuietly() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public final void cancel() {
        disconnectQuietly();
    }

    @Override
    public final int getType() {
        return TASK_TYPE_VALUE;
    }

    @Override
    public final void onStop() {
    }

    /**
     * Result of one attempt: success false with a body means accepted, while success true with no
     * body means rejected by verifyResponse or not sent by post.
     */
    public final class SignedResult {
        public boolean success;
        public byte[] body;

        public SignedResult(boolean success, byte[] body) {
            this.success = success;
            this.body = body;
        }
    }
}
