/*
 * Deduplicates concurrent configuration fetches: synchronous callers with the same request key
 * share one future run on a cached thread pool, while the asynchronous entry point hands a
 * runnable to the same pool. The tasks map and the network and cache checks are guarded together
 * by lock, so at most one task is submitted per key while its holder stays active. removeTask
 * drops a key's holder under the same lock. The static accessors give task classes built with this
 * manager access to its executor, listener and callback dispatch.
 */
package com.huawei.hms.framework.network.grs.request;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.ResultCallback;
import com.huawei.hms.framework.network.grs.core.QueryParams;
import com.huawei.hms.framework.network.grs.query.QueryListener;
import com.huawei.hms.framework.network.grs.request.report.FutureHolder;
import com.huawei.hms.framework.network.grs.report.ReportBuilder;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 任务管理
 */
public class GrsQueryManager {
    private ExecutorService executor =
        ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());

    /**
     * Maps each request key to the holder of its in-flight future; writes and the check-then-put
     * in fetchConfig happen under lock.
     */
    private Map<String, FutureHolder> tasks = new ConcurrentHashMap<String, FutureHolder>(16);

    private final Object lock = new Object();

    private QueryListener listener;

    public static ExecutorService getExecutor(GrsQueryManager manager) {
        return manager.executor;
    }

    public static QueryListener getListener(GrsQueryManager manager) {
        return manager.listener;
    }

    public static void notifyCallback(GrsQueryManager manager, GrsResult result, ResultCallback callback) {
        manager.notifyCallback(result, callback);
    }

    /**
     * A null result goes to onFailure and anything else to onSuccess; with a null callback nothing
     * is called.
     */
    private void notifyCallback(GrsResult result, ResultCallback callback) {
        if (null != callback) {
            String tag = StringDecoder._se_v1("").intern();
            if (null == result) {
                Logger.v(tag, StringDecoder._se_v1("").intern());
                callback.onFailure();
            } else {
                Logger.v(tag, StringDecoder._se_v1("").intern());
                callback.onSuccess(result);
            }
        }
    }

    public void fetchConfigAsync(ReportBuilder reportBuilder, ResultCallback callback, String serviceName,
        QueryParams grsRequest) {
        // Returns at once; the runnable gets this manager so it can reach the executor, listener
        // and notifyCallback through the static accessors.
        executor.execute(new ConfigFetchRunnable(this, reportBuilder, serviceName, grsRequest, callback));
    }

    /**
     * Returns null in four cases: no network, a valid cached entry with no active task, a failed
     * or interrupted wait, and a task that itself yields null.
     */
    public GrsResult fetchConfig(ReportBuilder reportBuilder, String serviceName, QueryParams grsRequest) {
        String callMessage = StringDecoder._se_v1("").intern() + serviceName;
        Logger.d(StringDecoder._se_v1("").intern(), callMessage);
        // The key groups requests with equal parameters, so they share one map entry and one
        // future.
        String requestKey = reportBuilder.getBaseInfo().getGrsParasTag(false, true, reportBuilder.getContext());
        String keyMessage = StringDecoder._se_v1("").intern() + requestKey;
        Logger.v(StringDecoder._se_v1("").intern(), keyMessage);
        Future<GrsResult> result;
        synchronized (lock) {
            if (!NetworkUtil.isNetworkAvailable(reportBuilder.getContext())) {
                return null;
            }
            TimedCache.CacheEntry entry = TimedCache.getEntry(requestKey);
            FutureHolder future = tasks.get(requestKey);
            // An active holder wins over the cache check, so a caller that arrives during a fetch
            // waits on it instead of returning early.
            if (null != future && future.isActive()) {
                result = future.getFuture();
            } else if (null != entry && entry.isValid()) {
                // A still-valid cache entry means no request is made and the caller gets null.
                return null;
            } else {
                // 构造task对象，submit到执行器
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // The put below happens inside the same lock, so a second caller cannot submit a
                // duplicate task for this key.
                result = executor.submit(new ConfigFetchTask(this, reportBuilder, serviceName, grsRequest));
                // 将result放到tasks中，一旦再有线程判断到，直接用get的方法阻塞在那里
                tasks.put(requestKey, new FutureHolder(result));
            }
        }
        // 在锁外等待任务结果
        try {
            // Waiting happens outside the lock so other keys and callers are not blocked for the
            // length of a fetch.
            return result.get();
        } catch (CancellationException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        } catch (ExecutionException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return null;
    }

    /**
     * @param tag tasks 的key
     */
    public void removeTask(String tag) {
        // Taking the lock keeps removal from interleaving with the check-then-put in fetchConfig.
        synchronized (lock) {
            tasks.remove(tag);
        }
    }

    /**
     * Stored without locking; task code reads it back through getListener.
     */
    public void setListener(QueryListener listener) {
        this.listener = listener;
    }
}
