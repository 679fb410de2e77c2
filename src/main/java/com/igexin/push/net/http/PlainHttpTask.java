/*
 * Runs one HTTP exchange for a BaseHttpRequest. execute picks GET when the request has no postData
 * and POST otherwise, and makes up to three attempts. openGet and openPost store each new
 * connection in the connection field, which fetch, post and readResponse use and disconnectQuietly
 * clears after every attempt or on cancel. Only a status 200 response yields a body, which
 * toResult wraps; the first attempt with a body goes to onSuccess, and only a third failed attempt
 * calls onError. The POST body passes through DataCodec.encode before it is written.
 */
package com.igexin.push.net.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.DataCodec;
import com.igexin.lib.core.log.Logger2;
import com.igexin.scheduler.AlarmTask;
import com.igexin.base.core.util.IoUtils;
import com.igexin.push.check.SecurityHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpTask -- a task that executes an HTTP request (GET or POST) without
 * signature headers. The POST body is encoded before it is sent.
 */
public final class PlainHttpTask extends AlarmTask {
    private static final String EMPTY = "";
    /**
     * Used for both the connect and the read timeout, so one attempt can wait up to 20 s in each
     * phase.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * Counts attempts in total, not extra retries after the first.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * Returned by getType; SignedHttpTask returns the same value.
     */
    public static final int TASK_TYPE_VALUE = -2147483638;

    public BaseHttpRequest request;
    /**
     * Connection of the attempt in progress: set by openGet or openPost, read by fetch, post and
     * readResponse, and reset to null by disconnectQuietly.
     */
    private HttpURLConnection connection;

    public PlainHttpTask(BaseHttpRequest httpRequest) {
        super(0);
        this.request = httpRequest;
    }

    @Override
    public final void execute() throws Exception {
        super.execute();
        // Lowers the priority of the thread running this task so network waits compete less with
        // other work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Without a request or URL no attempt is made and neither onSuccess nor onError runs.
        if (request == null || request.url == null) {
            disconnectQuietly();
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // Trace: attempts 0 and 1 fail silently; if attempt 2 also gives no body, onError runs
        // once and the loop ends.
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            PlainResult result;
            if (request.postData == null) {
                result = fetch(request.url);
            } else {
                result = post(request.url, request.postData);
            }

            // Only the body is tested here; the success flag of PlainResult is not read.
            if (result.body != null) {
                deliver(result.body);
                return;
            }

            if (attempt == MAX_RETRIES - 1) {
                request.onError(new Exception(StringDecoder._se_v1("").intern()));
            }
        }
    }

    /**
     * Any exception, including one from openGet, or a non-200 status gives a result with no body;
     * finally drops the connection either way, so each attempt opens a new one.
     */
    private PlainResult fetch(String url) {
        try {
            openGet(url);
            byte[] raw = readResponse(connection);
            if (raw == null) {
                return new PlainResult(false, null);
            }
            return toResult(raw);
        } catch (Throwable t) {
            return new PlainResult(false, null);
        } finally {
            disconnectQuietly();
        }
    }

    private PlainResult post(String urlSpec, byte[] payload) {
        DataOutputStream os = null;
        try {
            openPost(urlSpec);
            if (payload == null) {
                return new PlainResult(true, null);
            }
            // The encoded bytes, not the raw payload, are sent; connect is called explicitly
            // before the output stream is requested.
            byte[] encrypted = DataCodec.encode(payload);
            connection.connect();
            os = new DataOutputStream(connection.getOutputStream());
            os.write(encrypted, 0, encrypted.length);
            os.flush();
            byte[] response = readResponse(connection);
            if (response == null) {
                return new PlainResult(false, null);
            }
            return toResult(response);
        } catch (Throwable ex) {
            return new PlainResult(false, null);
        } finally {
            // The output stream is closed before the connection is dropped.
            IoUtils.closeQuietly(os);
            disconnectQuietly();
        }
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks. A status other than 200 returns
     * null; the error stream is fetched there only so finally closes it. An exception while
     * reading also returns null, so a partial body is never passed on.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                inputStream = conn.getErrorStream();
                return null;
            }
            inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Wraps a received body with success false; this class's execute only checks that the body is
     * set.
     */
    private PlainResult toResult(byte[] bytes) {
        try {
            return new PlainResult(false, bytes);
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(t.toString());
            Logger2.log(sb.toString());
            return new PlainResult(true, null);
        }
    }

    private HttpURLConnection openGet(String urlSpec) throws IOException {
        connection = (HttpURLConnection) new URL(urlSpec).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Prepares a POST with output on, caching off, redirects followed and one request header; it
     * does not connect, post does that after encoding the body.
     */
    private HttpURLConnection openPost(String urlSpec) throws IOException {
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
        return connection;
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
     * Does nothing when no connection is held, so cancel before or between attempts has no effect;
     * the field is cleared only if disconnect returns normally.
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

    /**
     * Only drops the current connection; nothing here stops the attempt loop in execute.
     */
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
     * Pairs a flag with the response body; a null body marks a failed attempt.
     */
    public final class PlainResult {
        public boolean success;
        public byte[] body;

        public PlainResult(boolean success, byte[] body) {
            this.success = success;
            this.body = body;
        }
    }
}
