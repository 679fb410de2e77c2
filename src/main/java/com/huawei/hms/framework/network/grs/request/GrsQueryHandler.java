/*
 * Runs a server lookup against URLs built from a cached server config. The constructor builds one
 * primary and one backup request URL for each accepted base URL. queryServer submits a
 * ServerQueryTask to the executor and waits for it; that path leads through the static query into
 * queryWithFallback. queryWithFallback tries the backup URLs first and, on a 404 or 401, tries the
 * primary URLs. Each GrsClient is given this handler as its ResultListener, and onResult records
 * results, keeps the first success and cancels the other futures, so futures, results and
 * bestResult are shared between the querying thread and the callbacks.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.core.QueryParams;
import com.huawei.hms.framework.network.grs.query.QueryListener;
import com.huawei.hms.framework.network.grs.local.model.LocalCacheEntry;
import com.huawei.hms.framework.network.grs.parse.LocalCache;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.report.ServerConfig;
import com.huawei.hms.framework.network.grs.request.cache.CachedConfigLoader;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class GrsQueryHandler implements ResultListener {
    private static final String TAG = "";
    /**
     * Futures of the submitted client tasks, in URL order. onResult reads them by the same index
     * as primaryUrls and backupUrls, and they are cleared before the primary URLs are tried.
     */
    private ArrayList<Future<GrsResult>> futures = new ArrayList<>();
    /**
     * Every result passed to onResult, whether it succeeded or not; a copy is handed to the
     * reporter.
     */
    private ArrayList<GrsResult> results = new ArrayList<>();
    /**
     * Both URL lists gain one entry per accepted base URL in initUrls, so they always have the
     * same length and the same index order.
     */
    private ArrayList<String> primaryUrls = new ArrayList<>();
    private ArrayList<String> backupUrls = new ArrayList<>();
    private ReportBuilder taskConfig;
    private GrsBaseInfo baseInfo;
    private Context context;
    /**
     * First successful result; once it is set, later results are only appended to results.
     */
    private GrsResult bestResult;
    private QueryListener callback;
    /**
     * Per-URL wait in queryUrls before the next URL is tried; a task still running after this
     * stays in futures and is waited on again in waitForResults.
     */
    private long timeoutSeconds = 1;
    /**
     * Passed to GrsQueryReporter.report together with the collected results.
     */
    private JSONArray statsArray = new JSONArray();
    private ServerConfig serverConfig;

    /**
     * Constructor for query handler.
     * @param taskConfig report config.
     * @param option callback for a successful result.
     */
    public GrsQueryHandler(ReportBuilder taskConfig, QueryListener option) {
        this.taskConfig = taskConfig;
        this.baseInfo = taskConfig.getBaseInfo();
        this.context = taskConfig.getContext();
        this.callback = option;
        // initUrls reads context and baseInfo, so it must run after they are assigned.
        initUrls();
    }

    /**
     * query grs api(circular query).
     * @param syncExec synchronous exec service.
     * @param serviceName service name.
     * @param extendMap  expansion parameter.
     * @return successful we can get a GrsResult object, failed return null
     */
    public GrsResult queryServer(final ExecutorService syncExec, final String serviceName, final QueryParams extendMap) {
        if (primaryUrls == null || backupUrls == null) {
            return null;
        }

        try {
            ServerConfig config = getServerConfig();
            // Falls back to a 10-second outer timeout when no config was stored, for example when
            // initUrls found no cached config.
            int timeOut = config != null ? config.getQueryTimeout() : 10;
            ServerQueryTask queryTask = new ServerQueryTask(GrsQueryHandler.this, syncExec, serviceName, extendMap);
            Future<GrsResult> future = syncExec.submit(queryTask);

            // On timeout this method returns null but does not cancel the submitted task.
            return future.get(timeOut, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            Logger.i(TAG, StringDecoder.decode("").intern());
        } catch (ExecutionException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        } catch (java.util.concurrent.TimeoutException e) {
            Logger.w(TAG, StringDecoder.decode("").intern());
        } catch (Exception e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        }

        // Every exception path ends here with null.
        return null;
    }

    /**
     * query the backup urls first; on a 401 or 404 status query the primary urls.
     * @param handler query handler
     * @param syncExec sync execute handler
     * @param service name of service.
     * @param queryParams query params
     * @return query result
     */
    public static GrsResult query(GrsQueryHandler handler, final ExecutorService syncExec, String service,
        QueryParams queryParams) {
        // Static entry point that forwards to the instance fallback logic.
        return handler.queryWithFallback(syncExec, service, queryParams);
    }

    /**
     * query the url collection.
     * @param syncExec sync execute handler
     * @param urls list of urls
     * @param serviceName name of service
     * @param queryParams query params
     * @return query result
     */
    private GrsResult queryUrls(final ExecutorService syncExec, ArrayList<String> urls, String serviceName,
        QueryParams queryParams) {
        GrsResult result = null;
        int urlsSize = urls.size();
        boolean isContinue;
        // URLs are tried in order, each with its own GrsClient tagged with its index. For example,
        // with three URLs, if the first times out after one second the second is submitted while
        // the first still runs; if the second succeeds the loop breaks and the third is never
        // submitted.
        for (int i = 0; i < urlsSize; i++) {
            isContinue = true;
            String originUrl = urls.get(i);
            if (!TextUtils.isEmpty(originUrl)) {
                GrsClient client = new GrsClient(originUrl, i, this, context, serviceName, baseInfo, queryParams);
                Future<GrsResult> future = syncExec.submit(client.getTask());
                futures.add(future);

                // a success, a cancellation or an interruption stops trying further urls
                try {
                    result = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (result != null && result.isSuccess()) {
                        Logger.i(TAG, StringDecoder.decode("").intern());
                        isContinue = false;
                    }

                } catch (CancellationException e) {
                    Logger.i(TAG, StringDecoder.decode("").intern());
                    isContinue = false;
                } catch (ExecutionException e) {
                    // A failed or timed-out attempt leaves isContinue true, so the next URL is
                    // tried.
                    Logger.w(TAG, StringDecoder.decode("").intern(), e);
                } catch (InterruptedException e) {
                    Logger.w(TAG, StringDecoder.decode("").intern(), e);
                    isContinue = false;
                } catch (java.util.concurrent.TimeoutException e) {
                    Logger.w(TAG, StringDecoder.decode("").intern());
                }
            }

            if (isContinue) {
                continue;
            }
            Logger.v(TAG, StringDecoder.decode("").intern());
            break;
        }

        // Gives the futures that are still running a longer wait before the result is returned.
        result = waitForResults(result);

        return result;
    }

    private GrsResult waitForResults(GrsResult result) {
        // Walks futures in submission order, waiting up to 40 seconds each, and stops once the
        // held result is successful. A non-successful result from a later future replaces an
        // earlier one, while an exception keeps the previous value; a timeout cancels that future
        // with interruption.
        for (int i = 0, size = futures.size(); i < size; i++) {
            if (result != null && result.isSuccess()) {
                break;
            }

            try {
                Future<GrsResult> future = futures.get(i);
                result = future.get(40, TimeUnit.SECONDS);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecoder.decode("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecoder.decode("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecoder.decode("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder.decode("").intern());
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }

        return result;
    }

    private GrsResult queryWithFallback(final ExecutorService syncExec, String service, QueryParams queryParams) {
        GrsResult result = null;
        // elapsedRealtime measures the duration in milliseconds without being affected by
        // wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        // Stays 0 when no result came back, so the primary fallback is not taken.
        int statusCode = 0;

        result = queryUrls(syncExec, backupUrls, service, queryParams);
        if (result != null) {
            statusCode = result.getHttpCode();
        }

        Logger.v(TAG, StringDecoder.decode("").intern(), statusCode);
        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The primary URLs embed an app name in their service path, so without either a cached
            // or a configured app name the method returns null and skips reporting.
            if (TextUtils.isEmpty(getCachedAppName()) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG, StringDecoder.decode("").intern());
                return null;
            }

            // Clearing keeps the future indexes in step with the URL lists, since queryUrls
            // restarts at index 0 for the primary URLs.
            futures.clear();
            Logger.i(TAG, StringDecoder.decode("").intern());
            result = queryUrls(syncExec, primaryUrls, service, queryParams);
        }

        long end = SystemClock.elapsedRealtime();
        // A copy of results is passed so that later onResult calls don't change what is reported.
        GrsQueryReporter.report(new ArrayList<>(results), (end - start), statsArray, context);
        return result;
    }

    /**
     * Builds the primary and backup request urls from the server config.
     */
    private void initUrls() {
        // Without a cached config both URL lists stay empty and serverConfig stays null.
        ServerConfig config = CachedConfigLoader.loadCachedConfig(context);

        if (config == null) {
            Logger.w(TAG, StringDecoder.decode("").intern());
            return;
        }
        setServerConfig(config);

        List<String> originalUrls = config.getServerUrls();
        // With no base URLs the config is kept but no URLs are built; more than ten base URLs
        // makes the constructor throw.
        if (originalUrls == null || originalUrls.size() <= 0) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return;
        } else if (originalUrls.size() > 10) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        String originalServiceUrlPath = config.getServiceUrlPath();
        String originalBackUrlPath = config.getBackupUrlPath();

        if (originalUrls.size() > 0) {
            for (String originalUrl : originalUrls) {
                // Base URLs without the required prefix are skipped for both lists, which keeps
                // the lists the same length.
                if (!originalUrl.startsWith(StringDecoder.decode("").intern())) {
                    Logger.w(TAG, StringDecoder.decode("").intern());
                    continue;
                }

                StringBuilder builder = new StringBuilder();
                builder.append(originalUrl).append(
                    String.format(Locale.ROOT, originalServiceUrlPath, TextUtils.isEmpty(getCachedAppName()) ? baseInfo.getAppName() : getCachedAppName()));
                String grsParasEx = baseInfo.getGrsReqParamJoint(false, false, StringDecoder.decode("").intern(), context);
                if (!TextUtils.isEmpty(grsParasEx)) {
                    builder.append(StringDecoder.decode("").intern()).append(grsParasEx);
                }

                String requestServiceUri = builder.toString();
                primaryUrls.add(requestServiceUri);

                StringBuilder backupBuilder = new StringBuilder();
                backupBuilder.append(originalUrl).append(originalBackUrlPath);
                // The backup parameters use the cached app name even when it is empty, unlike the
                // primary parameters above.
                String grsParasEx2 = baseInfo.getGrsReqParamJoint(false, false, getCachedAppName(), context);
                if (!TextUtils.isEmpty(grsParasEx2)) {
                    backupBuilder.append(StringDecoder.decode("").intern()).append(grsParasEx2);
                }

                String requestBackupUri = backupBuilder.toString();
                backupUrls.add(requestBackupUri);
            }
        }
        Logger.v(TAG, StringDecoder.decode("").intern(), primaryUrls, backupUrls);
    }

    private String getCachedAppName() {
        // Returns the empty string when there is no cache instance or no entry; otherwise it
        // returns whatever the entry holds.
        LocalCache cache = LocalCache.getInstance(context.getPackageName(), baseInfo);
        LocalCacheEntry entry = (cache != null? cache.getEntry() : null);
        String appName = "";

        if (entry != null) {
            appName = entry.getAppName();
            Logger.v(TAG, StringDecoder.decode("").intern(), appName);
        }

        return appName;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    @Override
    public synchronized void onResult(GrsResult result) {
        results.add(result);
        if (bestResult != null && bestResult.isSuccess()) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return;
        }

        // An unavailable service stores its cache duration with the current time under the
        // request-parameter tag, and bestResult stays unset so a later success can still be taken.
        if (result.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder.decode("").intern());
            String grsParasKey = baseInfo.getGrsParasTag(false, true, context);
            TimedCache.putEntry(grsParasKey, new TimedCache.CacheEntry(result.getCacheDuration(), SystemClock.elapsedRealtime()));
            return;
        }

        if (result.isSuccess()) {
            bestResult = result;
            callback.onSuccess(baseInfo, result, context, taskConfig);

            // Cancels each pending future whose primary and backup URLs at the same index both
            // differ from the winning URL, leaving the winner's own future alone.
            for (int i = 0; i < futures.size(); i++) {
                if (!(primaryUrls.get(i).equals(result.getUrl())) && !(backupUrls.get(i).equals(result.getUrl()))) {
                    if (!futures.get(i).isCancelled()) {
                        Logger.i(TAG, StringDecoder.decode("").intern());
                        futures.get(i).cancel(true);
                    }
                }
            }
        } else {
            Logger.v(TAG, StringDecoder.decode("").intern());
        }
    }
}
