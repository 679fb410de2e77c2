/*
 * Sends a text body as a gzip-compressed HTTPS POST and returns the status code and response text
 * in a ResponseResult. post opens the connection through openSecureConnection and stores it in the
 * connection field. It then sets timeouts and headers, writes the gzipCompress output, and reads
 * the response or error stream into a ByteAccumulator using a pooled buffer. The connection is
 * disconnected in a finally block, and disconnect acts on whichever connection the last post
 * stored.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.Logger2;
import com.huawei.updatesdk.strings.ByteAccumulator;
import com.huawei.updatesdk.strings.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.CertSocketFactory;

public class GzipHttpClient {
    /**
     * Overwritten by each post call and not cleared afterwards.
     */
    private HttpURLConnection connection = null;

    public static class ResponseResult {
        private String body;
        private int statusCode;

        public int getStatusCode() {
            return this.statusCode;
        }

        public String getBody() {
            return this.body;
        }
    }

    /**
     * Compresses in memory, using the input length as the GZIP buffer size; an empty array makes
     * the GZIPOutputStream constructor throw IllegalArgumentException, which is not caught here.
     * On IOException the error is logged and whatever bytes were produced are returned.
     */
    private byte[] gzipCompress(byte[] data) {
        String msg = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, data.length));
            dataOutputStream.write(data, 0, data.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            Logger2.error(tag, msg, e);
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e2) {
                    Logger2.error(tag, msg, e2);
                }
            }
        }
        // Read only after the finally close, because closing the DataOutputStream closes the
        // GZIPOutputStream, which writes the gzip trailer.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The cast means a URL that does not open an HttpsURLConnection fails with ClassCastException.
     * The connection uses CertSocketFactory.getInstance(context) with Apache's strict hostname
     * verifier.
     */
    public static HttpsURLConnection openSecureConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(CertSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    // Posts the gzip-compressed body and reads the whole response as text.
    public ResponseResult post(String url, String body, String charset, String userAgent, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        ResponseResult responseResult = new ResponseResult();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            this.connection = openSecureConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Connecting may take up to 5 seconds, and each read may block up to 10 seconds,
            // before a SocketTimeoutException.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("").intern(), userAgent);
            // All request properties must be set before getOutputStream connects; setting them
            // afterwards throws IllegalStateException.
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // An unknown charset name throws UnsupportedEncodingException here, before any body
            // bytes are sent.
            dataOutputStream.write(gzipCompress(body.getBytes(charset)));
            dataOutputStream.flush();
            responseResult.statusCode = this.connection.getResponseCode();
            // Any other status, including other 2xx codes, is read from the error stream. When
            // that stream is null, an empty stream stands in, so the body becomes empty text.
            if (responseResult.statusCode == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                InputStream errorStream = this.connection.getErrorStream();
                bufferedInputStream = new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
            }
            ByteAccumulator byteAccumulator = new ByteAccumulator();
            byte[] acquire = BufferPool.getInstance().acquire();
            while (true) {
                // Each pass appends only the first read bytes of the pooled buffer, so stale bytes
                // from earlier passes never reach the text.
                int read = bufferedInputStream.read(acquire);
                if (read == -1) {
                    break;
                }
                byteAccumulator.append(acquire, read);
            }
            BufferPool.getInstance().recycle(acquire);
            responseResult.body = byteAccumulator.toText();
            return responseResult;
        } finally {
            // Runs whether reading succeeded or threw. Either stream may still be null if setup
            // failed early, and both are closed quietly.
            if (this.connection != null) {
                this.connection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }

    /**
     * Ends the connection stored by the most recent post, if there is one.
     */
    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
}
