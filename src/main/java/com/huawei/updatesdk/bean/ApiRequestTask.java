/*
 * Sends one server request as a background task, retries it on some failures, and hands the parsed
 * result to a callback. On the worker thread, doInBackground registers the task with TaskManager
 * and calls requestWithRetry, which repeats doRequest while shouldRetry allows. doRequest checks
 * connectivity, posts the body, and fills a Bean from the JSON reply or, through handleException,
 * from the thrown error. On the main thread, onPostExecute unregisters the task and delivers the
 * stored lastResponse. retryCount, lastResponse and httpConnection are state shared across these
 * steps.
 */
package com.huawei.updatesdk.bean;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.base.app.request.bean.Bean;
import com.huawei.updatesdk.base.app.request.bean.ResponseCallback;
import com.huawei.updatesdk.base.app.request.bean.ServerRequest;
import com.huawei.updatesdk.log.UpdateSdkLog;
import com.huawei.updatesdk.net.GzipHttpClient;
import com.huawei.updatesdk.log.Logger2;
import com.huawei.updatesdk.strings.StringUtils2;
import com.huawei.updatesdk.base.core.util.net.NetworkStateUtil;
import com.huawei.updatesdk.service.task.AppInfo;
import com.huawei.updatesdk.service.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ApiRequestTask extends AsyncTask<ServerRequest, Void, Bean> {
    public ServerRequest request;
    private ResponseCallback callback;
    /**
     * Holds the client of the request in progress so cancelConnection can disconnect it; each
     * doRequest that reaches the network replaces it.
     */
    private GzipHttpClient httpConnection = null;

    /**
     * Incremented by shouldRetry on every retryable failure, including the one that ends retrying;
     * also written into the log messages.
     */
    private int retryCount = 0;

    /**
     * Set only at the end of requestWithRetry; onPostExecute delivers this instead of its own
     * parameter, though both hold the same object.
     */
    private Bean lastResponse = null;

    public ApiRequestTask(ServerRequest t, ResponseCallback callback) {
        this.request = t;
        this.callback = callback;
    }

    /**
     * On a parse or fromJson failure the error is only logged, so the caller gets the bean with
     * whatever fields were filled and its response code unchanged.
     */
    private Bean parseResponse(String jsString, Bean result) {
        try {
            JSONObject json = new JSONObject(jsString);
            result.fromJson(json);
            result.setResponseCode(0);
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return result;
    }

    /**
     * A null bean is skipped, which happens when BeanFactory.create threw before doRequest
     * assigned a result.
     */
    private void applyError(Bean bean, int statusCode, Bean.ResultCode resultCode, Throwable e) {
        if (bean != null) {
            bean.setResponseCode(statusCode);
            bean.setResultCode(resultCode);
            bean.setErrorMessage(e.toString());
        }
    }

    /**
     * Maps the exception to a response code and result code and logs it.
     *
     * @param result 请求结果
     */
    private void handleException(Bean result, Throwable th, String urlStr) {
        // Response codes 1 and 2 are the only ones shouldRetry repeats, so connection errors,
        // timeouts and other IOExceptions are retried, while interrupts (code 0) and argument
        // errors (code 5) are not.
        if (th instanceof ConnectException) {
            applyError(result, 1, Bean.ResultCode.CONNECT_ERROR, th);
        } else if (th instanceof SocketTimeoutException || th instanceof ConnectTimeoutException) {
            applyError(result, 2, Bean.ResultCode.CONNECT_ERROR, th);
        } else if (th instanceof IllegalArgumentException) {
            applyError(result, 5, Bean.ResultCode.PARAM_ERROR, th);
        } else if (th instanceof IllegalAccessException) {
            applyError(result, 1, Bean.ResultCode.ACCESS_ERROR, th);
        } else if (th instanceof ArrayIndexOutOfBoundsException) {
            applyError(result, 6, Bean.ResultCode.INDEX_ERROR, th);
        } else if (th instanceof InterruptedException || th instanceof InterruptedIOException) {
            applyError(result, 0, Bean.ResultCode.INTERRUPTED, th);
            UpdateSdkLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else if (th instanceof IOException) {
            applyError(result, 1, Bean.ResultCode.IO_ERROR, th);
        } else if (result != null) {
            result.setErrorMessage(th.toString());
        }
        logException(urlStr, th);
    }

    /**
     * 打印错误日志
     */
    private void logException(String urlStr, Throwable e) {
        String msg = new StringBuilder().append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern()).append(e.getClass().getName())
                .append(StringDecoder._se_v1("").intern()).append(urlStr)
                .append(StringDecoder._se_v1("").intern()).append(request.getMethod())
                .append(StringDecoder._se_v1("").intern()).append(retryCount)
                .toString();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.error(tag, msg, e);
        msg = new StringBuilder().append(StringDecoder._se_v1("").intern())
                .append(msg).toString();
        UpdateSdkLog.logError(tag, msg);
    }

    private boolean isUrlInvalid(String urlStr) {
        return (TextUtils.isEmpty(urlStr) || !StringUtils2.isWrapped(urlStr));
    }

    private void deliverLastResponse() {
        deliver(this.lastResponse);
    }

    private void logResponseBody(String body) {
        String logKey = TextUtils.isEmpty(body) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        UpdateSdkLog.logError(StringDecoder._se_v1("").intern(), logKey);
    }

    @Override
    public Bean doInBackground(ServerRequest... servers) {
        String messgae = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(request.getMethod()).toString();
        Logger2.info(StringDecoder._se_v1("").intern(), messgae);
        TaskManager.addTask(this);
        Bean result = requestWithRetry();
        // onResponseInBackground runs on the worker thread, before onResponse reaches the main
        // thread through onPostExecute.
        ResponseCallback callback = this.callback;
        if (callback != null) {
            callback.onResponseInBackground(request, result);
        }
        return result;
    }

    /**
     * Nothing is delivered once the task is cancelled or has no callback.
     */
    private void deliver(Bean result) {
        if (!isCancelled() && this.callback != null) {
            // A null result still gets a callback: a fresh bean from BeanFactory marked
            // ACCESS_ERROR, or a plain Bean marked PARAM_ERROR if the factory fails, with response
            // code 1 in both cases.
            if (result == null) {
                String nullTag = StringDecoder._se_v1("").intern();
                Logger2.warn(nullTag, StringDecoder._se_v1("").intern());
                try {
                    result = BeanFactory.create(this.request.getMethod());
                } catch (InstantiationException e) {
                    Logger2.error(nullTag, new StringBuilder().append(StringDecoder._se_v1("").intern())
                            .append(this.request.getMethod()).toString(), e);
                } catch (IllegalAccessException e2) {
                    Logger2.error(nullTag, new StringBuilder().append(StringDecoder._se_v1("").intern())
                            .append(this.request.getMethod()).toString(), e2);
                }
                if (result == null) {
                    result = new Bean();
                    result.setResultCode(Bean.ResultCode.PARAM_ERROR);
                }else{
                    result.setResultCode(Bean.ResultCode.ACCESS_ERROR);
                }
                result.setResponseCode(1);
            }
            this.callback.onResponse(this.request, result);
        }
    }

    @Override
    public void onPostExecute(Bean result) {
        String postExe = StringDecoder._se_v1("").intern() + request.getMethod();
        Logger2.info(StringDecoder._se_v1("").intern(), postExe);
        // Pairs with TaskManager.addTask in doInBackground.
        TaskManager.getTasks().remove(this);
        deliverLastResponse();
    }

    /**
     * Mutates retryCount, so it must be called exactly once per attempt.
     */
    private boolean shouldRetry(Bean result) {
        // a cancelled task is not retried
        if (isCancelled()) {
            return false;
        }
        // only response codes 1 and 2 are retried
        if (result.getResponseCode() != 1 && result.getResponseCode() != 2) {
            return false;
        }
        // Post-increment compares the count from before this failure: values 0, 1 and 2 allow a
        // retry and 3 stops, so four attempts at most. A fourth response with code 2 leaves
        // previousCount 3, retryCount 4, and returns false.
        int previousCount = retryCount++;
        String retryKey = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        if (previousCount >= 3) {
            String errorMsg = new StringBuilder().append(StringDecoder._se_v1("").intern())
                    .append(retryCount).append(key).append(result.getResponseCode()).toString();
            Logger2.info(retryKey, errorMsg);
            return false;
        } else {
            String infoMsg = new StringBuilder().append(StringDecoder._se_v1("").intern())
                    .append(retryCount).append(key).append(result.getResponseCode()).toString();
            Logger2.info(retryKey, infoMsg);
            return true;
        }
    }

    /**
     * The request passed to executeOnExecutor is not read by doInBackground, which uses the field
     * instead.
     */
    public final void executeOn(Executor executor) {
        executeOnExecutor(executor, new ServerRequest[]{this.request});
    }

    /**
     * 执行具体的http请求，并对返回的结果进行解析
     */
    public Bean doRequest() {
        Bean result = null;
        String server = null;
        try {
            // If this call throws, result stays null and the fallback below returns a plain Bean
            // with response code 5.
            result = BeanFactory.create(request.getMethod());
            // With no connection nothing is sent; code 3 is outside the retried set, so the
            // attempt ends at once.
            if(!NetworkStateUtil.isConnected(AppContext.getInstance().getContext())) {
                result.setResponseCode(3);
                result.setResultCode(Bean.ResultCode.NO_NETWORK);
            }else{
                String requestBody = request.getBody();
                server = request.getServerUrl();
                String tag = StringDecoder._se_v1("").intern();
                Logger2.info(tag, (StringDecoder._se_v1("").intern() +
                        request.getMethod() + StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + requestBody));
                // Stored in the field before posting so cancelConnection can reach this client
                // while post is blocked.
                GzipHttpClient client = httpConnection = new GzipHttpClient();
                String charset = StringDecoder._se_v1("").intern();
                GzipHttpClient.ResponseResult ret;
                ret = client.post(server, requestBody, charset, getUserAgent(), AppContext.getInstance().getContext());
                String response = ret.getBody();

                result.setHttpCode(ret.getStatusCode());
                String responseMsg = new StringBuilder().append(StringDecoder._se_v1("").intern())
                        .append(result.getHttpCode()).toString();
                UpdateSdkLog.logInfo(tag, responseMsg);
                // Any 5xx status, for example 503 (503 / 100 == 5), returns response code 0 with
                // no body parsed, so it is not retried.
                if (ret.getStatusCode() / 100 == 5) {
                    result.setResponseCode(0);
                    return result;
                } else if (isUrlInvalid(response)) {
                    result.setResponseCode(1);
                    result.setResultCode(Bean.ResultCode.INVALID_RESPONSE);
                    logResponseBody(response);
                    return result;
                } else {
                    // parseResponse sets response code 0 only when fromJson succeeds.
                    result = parseResponse(response, result);
                    String resultMsg = new StringBuilder().append(StringDecoder._se_v1("").intern())
                            .append(request.getMethod()).append(StringDecoder._se_v1("").intern())
                            .append(server + StringDecoder._se_v1("").intern() + requestBody)
                            .append(StringDecoder._se_v1("").intern()).append(result.toJson())
                            .toString();
                    Logger2.info(tag, resultMsg);
                    return result;
                }
            }
        } catch (Throwable th) {
            handleException(result, th, server);
        }
        // Only reached after an exception; handleException already filled a non-null result, so
        // this covers a failed BeanFactory.create.
        if (result == null) {
            result = new Bean();
            result.setResponseCode(5);
            result.setResultCode(Bean.ResultCode.PARAM_ERROR);
        }
        return result;
    }

    private String getUserAgent() {
        String userAgent = AppInfo.getUserAgent();
        return TextUtils.isEmpty(userAgent) ? StringDecoder._se_v1("").intern() : userAgent;
    }

    /**
     * Drops the reference after disconnecting so a second call does nothing.
     */
    public void cancelConnection() {
        GzipHttpClient connection = httpConnection;
        if (connection != null){
            connection.disconnect();
            httpConnection = null;
        }
    }

    public final Bean requestWithRetry() {
        Bean result = null;
        do {
            // Logs the previous attempt's response code before each repeat; the first pass has no
            // result and logs nothing.
            if (retryCount > 0 && result != null) {
                String msg = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(result.getResponseCode())
                    .append(StringDecoder._se_v1("").intern()).append(retryCount).toString();
                Logger2.info(StringDecoder._se_v1("").intern(), msg);
            }
            result = doRequest();
        } while (shouldRetry(result));
        // Stored so onPostExecute can deliver the final attempt.
        this.lastResponse = result;
        return this.lastResponse;
    }
}
