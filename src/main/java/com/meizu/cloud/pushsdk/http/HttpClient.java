/*
 * Sends a request body to a fixed endpoint after encrypting it with CryptoKeyManager,
 * Base64-encoding it and gzip-compressing it on the wire, then wraps the status code and response
 * text in an HttpResponse. A single shared instance is created on first use; that first call also
 * initialises CryptoKeyManager. sendRequest is the entry point: addCacheHeader attaches either the
 * stored token or the encrypted AES key, and doRequest performs the exchange. After each reply,
 * saveResponseHeader stores a token taken from a response header, so the next request sends that
 * token instead of the key.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private static final String TAG;
    private static final Object lock;
    private static HttpClient instance;

    private HttpClient(Context context) {
        try {
            // Sets a system property from decoded strings; any failure is printed and ignored, so
            // CryptoKeyManager.init still runs.
            System.setProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CryptoKeyManager.init(context);
    }

    /**
     * The context is used only when the instance is first created; later calls ignore their
     * argument.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }

        return instance;
    }

    /**
     * Changes a caller-supplied map in place, or creates one when it is null. The stored token
     * takes priority; the encrypted AES key is sent, Base64 without line breaks, only when no
     * token exists. If neither is present, the map is returned without additions.
     */
    private Map<String, String> addCacheHeader(Map<String, String> headers) {

        if (headers == null) {
            headers = new HashMap<>(2);
        }

        byte[] token = CryptoKeyManager.getInstance().getToken();
        if ((token != null) && (token.length > 0)) {
            // Token bytes are turned into text with the platform default charset.
            String str = new String(token);
            DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + str);
            headers.put(StringDecoder._se_v1("").intern(), str);
        } else {
            token = CryptoKeyManager.getInstance().getEncryptedAesKey();
            if ((token != null) && (token.length > 0)) {
                String str = new String(Base64.encode(token, Base64.NO_WRAP));
                DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + str);
                headers.put(StringDecoder._se_v1("").intern(), str);
            }
        }

        return headers;
    }

    /**
     * 用gzip加壳发送数据
     */
    private void writeGzipBody(final HttpURLConnection urlConnection, final byte[] body) throws IOException {
        OutputStream out = null;
        try {
            // GZIP is applied on top of the connection stream, so the server receives the Base64
            // text compressed.
            out = new GZIPOutputStream(urlConnection.getOutputStream());
            out.write(body);
            out.flush();
        } finally {
            if (null != out) {
                try {
                    // Closing writes the gzip trailer, which flush alone does not do; errors from
                    // close are swallowed.
                    out.close();
                } catch (final Exception ignore) {
                }
            }
        }
    }

    /**
     * A non-empty header value replaces the stored token, which addCacheHeader then sends on the
     * next request; an absent or empty header leaves the old token in place.
     */
    private void saveResponseHeader(URLConnection urlConnection) {
        try {
            String tokenTemp = urlConnection.getHeaderField(StringDecoder._se_v1("").intern());
            DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + tokenTemp);

            if (!TextUtils.isEmpty(tokenTemp)) {
                CryptoKeyManager.getInstance().setToken(tokenTemp);
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Copies one byte at a time until end of stream. The caller still owns the stream and closes
     * it.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int one = 0;
            while ((one = is.read()) != -1) {
                out.write(one);
            }

            return out.toByteArray();
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns null without any network access when body is null, or when the decoded URL cannot be
     * parsed.
     */
    private HttpResponse doRequest(String method, Map<String, String> headers, String body) throws Exception {
        URL url;
        HttpResponse response = null;

        // 组装本地压缩加密需要post的数据
        if (body != null) {
            byte[] encryptedResult = CryptoKeyManager.getInstance().encrypt(body.getBytes());
            String encryptedBody = null;

            // If encryption yields null, the connection is still made but no body is written.
            if (encryptedResult != null) {
                encryptedBody = new String(Base64.encode(encryptedResult, Base64.NO_WRAP));
            }

            try {
                url = new URL(StringDecoder._se_v1("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return response;
            }

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setDoInput(true); // 设置可输入
            urlConnection.setDoOutput(true); // 设置该连接是可以输出的
            urlConnection.setUseCaches(false); // 不使用缓存
            // Both timeouts are 30000 ms, that is 30 seconds each.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // Caller headers are applied after the fixed ones, so a caller header with the same
            // name replaces the fixed value.
            if ((headers != null) && (headers.size() > 0)) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            InputStream in = null;
            try {
                // 写入gzip压缩的请求体
                if (encryptedBody != null) {
                    writeGzipBody(urlConnection, encryptedBody.getBytes());
                }

                // Reading the status code completes the request, so the body must already be
                // written.
                int statusCode = urlConnection.getResponseCode();
                DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + statusCode);
                // 在这里去存储CryptoKeyManager.getInstance().setToken();
                saveResponseHeader(urlConnection);
                logResponseHeader(urlConnection);
                in = urlConnection.getInputStream();
                byte[] bodyBuffer = null;
                if (in != null) {
                    bodyBuffer = readStream(in);
                    if (bodyBuffer != null) {
                        String bodyStr = new String(bodyBuffer);
                        DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + bodyStr);
                        // 解析响应JSON并读取一个整数字段
                        try {
                            JSONObject bodyJSON = new JSONObject(bodyStr);
                            // The parsed integer is discarded. A non-JSON body is only printed and
                            // does not stop the response from being built.
                            bodyJSON.getInt(StringDecoder._se_v1("").intern());
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
                if (bodyBuffer != null) {
                    response = new HttpResponse(statusCode, new String(bodyBuffer));
                } else {
                    response = new HttpResponse(statusCode, null);
                }
            } catch (Exception ex) {
                // Any failure during the exchange is logged, and null is returned instead of a
                // partial response.
                DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + ex.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                // Disconnecting in finally releases the connection on both success and failure.
                urlConnection.disconnect();
            }


        }

        return response;
    }

    /**
     * Only logs a response header value; nothing is stored.
     */
    private void logResponseHeader(URLConnection urlConnection) {
        try {
            String tokenTemp = urlConnection.getHeaderField(StringDecoder._se_v1("").intern());
            DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + tokenTemp);
        } catch (NullPointerException ignored) {

        }
    }

    /**
     * Never throws: exceptions from doRequest are printed and null is returned, so callers must
     * check for null.
     */
    public HttpResponse sendRequest(String method, Map<String, String> headers, String body) {

        headers = addCacheHeader(headers);
        HttpResponse retObj = null;

        try {
            retObj = doRequest(method, headers, body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retObj;
    }

    static {
        TAG = "";
        lock = new Object();
    }
}
