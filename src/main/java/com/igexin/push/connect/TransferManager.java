/*
 * Keeps the list of transfer endpoints for one kind of connection, with one connect task per
 * address, and persists that list and its scheduling state as JSON. The constructor restores
 * endpoints from a cached JSON string only when more than one transfer host is configured, the
 * cache is younger than the timeout, and every cached host is a default host; otherwise it falls
 * back to the defaults from SDKUrlConfig. startAll hands every task to a shared pool, probe
 * answers come back through newProbeListener into addXfr and scheduleUpload, and scheduleUpload
 * saves the list after a delay. Locks: xfrLock guards xfrs, endpointLock guards endpoints, and
 * config.lock guards the schedule.
 */
package com.igexin.push.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.AddressParser;
import com.igexin.lib.core.log.Logger2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.config.ConfigStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接管理器基类
 */
public abstract class TransferManager {

    /**
     * Prefix for this class's log lines: a decoded string followed by the class name, built once
     * when the class loads.
     */
    private static final String TAG = new StringBuilder(StringDecoder._se_v1("").intern())
            .append(TransferManager.class.getName()).toString();

    /**
     * Shared scheduling state: restored here from cached settings, filled by applyList whenever
     * the address list changes, re-sorted by addXfr and written back by saveSettings.
     */
    public XfrState config = new XfrState();          // XFR 调度状态与配置
    /**
     * Created lazily by scheduleUpload under the class lock and never replaced afterwards, so
     * every delayed save of this instance runs on one background looper.
     */
    private Handler handler;          // 用于延迟上传的消息处理器
    /**
     * Zero after resetDefaults, restored from the cache, and set to the current time by startAll
     * and saveEndpoints; checkTimeout measures staleness from it.
     */
    public long lastUpdateTime;      // 最后更新连接列表的时间戳

    // 按地址映射的连接任务表
    public final Map<String, ConnectTask> endpoints = new LinkedHashMap<>();

    // 按地址映射的 XFR 条目表
    public final Map<String, AddressEntry> xfrs = new HashMap<>();

    // 对 xfrs 映射的线程安全访问锁
    private final Object xfrLock = new Object();

    // 对 endpoints 映射的线程安全访问锁
    private final Object endpointLock = new Object();

    // ---- 抽象接口 ----

    /** 返回此管理器的连接类型（PRIMARY 或 SECONDARY）。 */
    public abstract int getType();

    /** 返回此类型连接任务使用的 {@link ConnectListener}。 */
    public abstract ProbeListener getFormat();

    /**
     * 构造函数 — 根据环境配置加载持久化的端点和设置。
     *
     * @param cachedXfr 来自存储的 XFR 端点缓存 JSON
     * @param cachedSet 来自存储的设置缓存 JSON
     */
    public TransferManager(String cachedXfr, String cachedSet) {
        // The cache is consulted only when more than one transfer host is configured; with a
        // single host cachedSet is ignored as well and only the defaults are loaded.
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (TextUtils.isEmpty(cachedXfr)) {
                resetDefaults();
            } else {
                JSONObject jsonObject = null;
                try {
                    // A parse failure leaves jsonObject null, which the next check treats the same
                    // as an empty cache.
                    jsonObject = new JSONObject(cachedXfr);
                } catch (JSONException e) {
                }

                if (jsonObject == null || jsonObject.length() == 0) {
                    resetDefaults();
                } else {
                    // 恢复上次更新时间
                    String timeKey = StringDecoder._se_v1("").intern();
                    // If the key is missing or not a number, lastUpdateTime stays zero, so the age
                    // below is the whole current clock value and the cache counts as stale for any
                    // realistic timeout.
                    if (jsonObject.has(timeKey)) {
                        try {
                            lastUpdateTime = jsonObject.getLong(timeKey);
                        } catch (JSONException e) {
                        }
                    }

                    // 检查缓存是否超过同步超时时间
                    if (Math.abs(System.currentTimeMillis() - lastUpdateTime)
                            < TransferSettings.TIMEOUT_MS) {
                        // 尝试恢复 XFR 列表
                        JSONArray xfr = null;
                        // The cache is younger than TIMEOUT_MS at this point; a missing or empty
                        // host array still falls back to the defaults.
                        String listKey = StringDecoder._se_v1("").intern();
                        if (jsonObject.has(listKey)) {
                            try {
                                xfr = jsonObject.getJSONArray(listKey);
                            } catch (JSONException e) {
                            }
                        }

                        if (xfr == null || xfr.length() == 0) {
                            resetDefaults();
                        } else {
                            // parseXfrList stops at the first bad element, so hostList may hold
                            // fewer hosts than the array has elements.
                            List<String> hostList = parseXfrList(xfr);

                            if (!hostList.isEmpty()) {
                                List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
                                List<String> maList = new ArrayList<>();
                                maList.addAll(defaultList);
                                // maList becomes the default hosts that also appear in the cache.
                                // Example: defaults [a, b, c] and cached [a, b] give [a, b], two
                                // equals two, so the cache is restored; cached [a, d] gives [a],
                                // one differs from two, so the defaults are reloaded.
                                maList.retainAll(hostList);

                                if (maList.size() == hostList.size()) {
                                    Logger2.log(TAG + StringDecoder._se_v1("").intern());
                                    restoreXfrs(xfr);
                                } else {
                                    Logger2.log(TAG + StringDecoder._se_v1("").intern());
                                    maList.clear();
                                    defaultList.clear();
                                    hostList.clear();
                                    resetDefaults();
                                }
                            } else {
                                resetDefaults();
                            }
                        }
                    } else {
                        resetDefaults();
                    }
                }
            }

            // 恢复设置
            if (!TextUtils.isEmpty(cachedSet)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(cachedSet);
                } catch (JSONException e) {
                }
                // Settings are restored regardless of which endpoint branch ran above; each field
                // is optional, and a value of the wrong type skips only that field.
                if (jsonObject != null && jsonObject.length() != 0) {
                    // 从持久化设置中恢复计数
                    String countKey = StringDecoder._se_v1("").intern();
                    if (jsonObject.has(countKey)) {
                        try {
                            config.count = jsonObject.getInt(countKey);
                        } catch (JSONException e) {
                        }
                    }

                    // 恢复首次时间戳
                    String firstTimeKey = StringDecoder._se_v1("").intern();
                    if (jsonObject.has(firstTimeKey)) {
                        try {
                            config.firstTime = jsonObject.getLong(firstTimeKey);
                        } catch (JSONException e) {
                        }
                    }

                    // 恢复最后时间戳
                    String lastTimeKey = StringDecoder._se_v1("").intern();
                    if (jsonObject.has(lastTimeKey)) {
                        try {
                            config.lastTime = jsonObject.getLong(lastTimeKey);
                        } catch (JSONException e) {
                        }
                    }

                    // 恢复模式
                    String modeKey = StringDecoder._se_v1("").intern();
                    if (jsonObject.has(modeKey)) {
                        try {
                            // A restored ACTIVE mode also raises the ready flag, so the state
                            // comes back as if it had been activated in this process.
                            config.mode = XfrState.Mode.fromCode(jsonObject.getInt(modeKey));
                            if (config.mode == XfrState.Mode.ACTIVE) {
                                config.ready.set(true);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        } else {
            // 单 XFR 模式：直接使用默认端点
            resetDefaults();
        }
    }

    // ---- 静态辅助方法 ----

    /** 从单个 JSON 对象解析出一个 AddressEntry。 */
    private static AddressEntry parseXfr(JSONObject jsonObject) throws JSONException {
        // Without the address key there is nothing to key the entry by, so null is returned; the
        // other fields are optional, but a present field of the wrong type throws JSONException to
        // the caller.
        String addrKey = StringDecoder._se_v1("").intern();
        if (!jsonObject.has(addrKey)) {
            return null;
        }
        AddressEntry addr = new AddressEntry();
        addr.setAddress(jsonObject.getString(addrKey));

        String portKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(portKey)) {
            addr.port = jsonObject.getInt(portKey);
        }

        String hostKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(hostKey)) {
            addr.host = jsonObject.getString(hostKey);
        }

        String latKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(latKey)) {
            addr.latency = jsonObject.getLong(latKey);
        }

        String tsKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(tsKey)) {
            addr.timestamp = jsonObject.getLong(tsKey);
        }

        String validKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(validKey)) {
            addr.valid = jsonObject.getBoolean(validKey);
        }

        return addr;
    }

    /** 从 JSONArray 解析 XFR 主机字符串列表。 */
    private static List<String> parseXfrList(JSONArray jsonArray) {
        // Any failure, such as an element that is not an object or lacks the key, ends the loop
        // and keeps the hosts read so far; with three elements and a bad third one, two hosts are
        // returned.
        List<String> hosts = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                hosts.add(jsonObject
                        .getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception e) {
        }

        return hosts;
    }

    // ---- 私有辅助方法 ----

    /** 将 lastUpdateTime 重置为零并从默认配置中恢复端点。 */
    private void resetDefaults() {
        // A zero timestamp makes the next checkTimeout see the full clock value as elapsed time,
        // so the defaults are probed again on the next sync.
        lastUpdateTime = 0L;
        boolean primary = isPrimaryType();
        // The boolean argument selects the primary or the secondary storage slot, as in
        // saveEndpoints; each kind writes only when its key in PushConfig is set.
        String key = StringDecoder._se_v1("").intern();
        if (primary) {
            if (PushConfig.primaryKey != null) {
                ConfigStore.getInstance().setProperty(key, true);
            }
        } else if (PushConfig.secondaryKey != null) {
            ConfigStore.getInstance().setProperty(key, false);
        }
        List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        List<AddressEntry> addresses = new ArrayList<>();
        for (String host : defaultXfrList) {
            // The port is the third segment of the parsed host; a non-numeric segment makes
            // Integer.parseInt throw NumberFormatException, which is not caught on this path.
            AddressEntry addr = new AddressEntry(host,
                    Integer.parseInt(AddressParser.parse(host)[2]));
            // With a single default host no connect task is registered, so endpoints stays empty
            // and startAll has nothing to probe, while config still receives that one entry.
            if (defaultXfrList.size() > 1) {
                registerEndpoint(addr);
            }
            addresses.add(addr);
        }
        config.applyList(addresses);
        defaultXfrList.clear();
    }

    /**
     * 从 SDKUrlConfig 获取默认 XFR 主机列表。
     */
    private static List<String> getDefaultXfrList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * Secondary-kind tasks start with running set to true and primary-kind tasks with false. A
     * task already keyed by the same address is replaced in the map.
     */
    private void registerEndpoint(AddressEntry addr) {
        ConnectTask task = new ConnectTask();
        task.running = (this.getType() == TransferSettings.Kind.SECONDARY);
        task.setListener(this.getFormat());
        task.address = addr;
        synchronized (endpointLock) {
            endpoints.put(addr.getAddress(), task);
        }
    }

    /**
     * 恢复缓存的 XFR 端点。如果缓存无效或为空，
     * 则恢复默认端点。
     */
    private void restoreCache(String cachedXfr) {
        // Runs the same sequence of checks as the constructor: empty string, parse, timestamp,
        // age, non-empty array, and finally the subset test against the default hosts; any failed
        // step reloads the defaults and stops.
        if (TextUtils.isEmpty(cachedXfr)) {
            resetDefaults();
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(cachedXfr);
        } catch (JSONException e) {
        }

        if (jsonObject == null || jsonObject.length() == 0) {
            resetDefaults();
            return;
        }

        // 恢复上次更新时间
        String timeKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(timeKey)) {
            try {
                lastUpdateTime = jsonObject.getLong(timeKey);
            } catch (JSONException e) {
            }
        }

        // 检查超时
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime)
                >= TransferSettings.TIMEOUT_MS) {
            resetDefaults();
            return;
        }

        // 尝试恢复 XFR 列表
        JSONArray xfrArray = null;
        String listKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(listKey)) {
            try {
                xfrArray = jsonObject.getJSONArray(listKey);
            } catch (JSONException e) {
            }
        }

        if (xfrArray == null || xfrArray.length() == 0) {
            resetDefaults();
            return;
        }

        List<String> hostList = parseXfrList(xfrArray);

        if (hostList.isEmpty()) {
            resetDefaults();
            return;
        }

        List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        List<String> maList = new ArrayList<>();
        maList.addAll(defaultList);
        maList.retainAll(hostList);

        // The cached hosts must all be default hosts; one unknown host discards the whole cache.
        if (maList.size() != hostList.size()) {
            Logger2.log(TAG + StringDecoder._se_v1("").intern());
            maList.clear();
            defaultList.clear();
            hostList.clear();
            resetDefaults();
            return;
        }

        Logger2.log(TAG + StringDecoder._se_v1("").intern());

        restoreXfrs(xfrArray);
    }

    /**
     * 将缓存的 XFR 条目从 JSON 恢复到 {@link #xfrs} 映射，
     * 为每个端点注册并应用。
     */
    private void restoreXfrs(JSONArray xfrArray) {
        // Each element is read field by field like parseXfr, then registered as an endpoint and
        // collected for config.
        String validKey = StringDecoder._se_v1("").intern();
        String timestampKey = StringDecoder._se_v1("").intern();
        String latencyKey = StringDecoder._se_v1("").intern();
        String hostKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String listPrefix = StringDecoder._se_v1("").intern();
        String addressKey = StringDecoder._se_v1("").intern();

        List<AddressEntry> applied = new ArrayList<>();

        try {
            for (int i = 0; i < xfrArray.length(); i++) {
                JSONObject jsonObject = xfrArray.getJSONObject(i);

                AddressEntry addr;
                // An element without the address key ends up in the fallback below, whose
                // getString on the same missing key throws, so such an element clears xfrs and
                // reloads the defaults.
                if (!jsonObject.has(addressKey)) {
                    addr = null;
                } else {
                    addr = new AddressEntry();
                    addr.setAddress(jsonObject.getString(addressKey));

                    if (jsonObject.has(portKey)) {
                        addr.port = jsonObject.getInt(portKey);
                    }

                    if (jsonObject.has(hostKey)) {
                        addr.host = jsonObject.getString(hostKey);
                    }

                    if (jsonObject.has(latencyKey)) {
                        addr.latency = jsonObject.getLong(latencyKey);
                    }

                    if (jsonObject.has(timestampKey)) {
                        addr.timestamp = jsonObject.getLong(timestampKey);
                    }

                    if (jsonObject.has(validKey)) {
                        addr.valid = jsonObject.getBoolean(validKey);
                    }
                }

                if (addr != null) {
                    // Entries are keyed by address, so a later duplicate replaces the earlier one
                    // in xfrs and endpoints, while both copies are added to applied.
                    xfrs.put(addr.getAddress(), addr);
                } else {
                    try {
                        addr = createXfrFromUrl(jsonObject.getString(addressKey));
                    } catch (Exception e) {
                        Logger2.log(TAG + listPrefix + e.toString());
                        xfrs.clear();
                        resetDefaults();
                        return;
                    }
                }

                if (addr != null) {
                    registerEndpoint(addr);
                    applied.add(addr);
                }
            }

            // config receives the list only when the whole array was read; an exception escaping
            // the loop is logged, and config keeps its previous list while the tasks already
            // registered remain in endpoints.
            config.applyList(applied);
        } catch (Exception e) {
            Logger2.log(TAG + listPrefix + e.toString());
        }
    }

    /**
     * 从 JSON 字符串恢复 XFR 状态设置。
     */
    private void applyConfig(String settingsJson) {
        // Same field-by-field restore as the settings block of the constructor: an empty or
        // unparsable string changes nothing, and each missing or mistyped field is skipped.
        if (TextUtils.isEmpty(settingsJson)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(settingsJson);
        } catch (JSONException e) {
        }

        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }

        String countKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(countKey)) {
            try {
                config.count = jsonObject.getInt(countKey);
            } catch (JSONException e) {
            }
        }

        String firstTimeKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(firstTimeKey)) {
            try {
                config.firstTime = jsonObject.getLong(firstTimeKey);
            } catch (JSONException e) {
            }
        }

        String lastTimeKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(lastTimeKey)) {
            try {
                config.lastTime = jsonObject.getLong(lastTimeKey);
            } catch (JSONException e) {
            }
        }

        String modeKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(modeKey)) {
            try {
                config.mode = XfrState.Mode.fromCode(jsonObject.getInt(modeKey));
                if (config.mode == XfrState.Mode.ACTIVE) {
                    config.ready.set(true);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 从地址字符串创建一个 AddressEntry，端口取自解析结果的第三段。
     */
    private static AddressEntry createXfrFromUrl(String url) {
        // The address is stored unchanged, and the port comes from the third parsed segment; a
        // non-numeric segment throws NumberFormatException.
        AddressEntry addr = new AddressEntry();
        String[] parsed = AddressParser.parse(url);
        addr.setAddress(url);
        addr.port = Integer.parseInt(parsed[2]);
        return addr;
    }

    /**
     * 对主、次两种类型分别写入同一存储项。
     */
    public static void resetSettings() {
        // Writes the same fixed value to the primary slot (true) and then to the secondary slot
        // (false).
        ConfigStore store = ConfigStore.getInstance();
        String key = StringDecoder._se_v1("").intern();
        store.setProperty(key, true);
        ConfigStore.getInstance().setProperty(key, false);
    }

    // ---- 访问器 ----

    /** 返回日志消息前缀 TAG。 */
    public static String getTag() {
        return TAG;
    }

    /**
     * 在持有锁的情况下清除 {@link #xfrs} 映射。
     */
    private void clearXfrs() {
        synchronized (xfrLock) {
            xfrs.clear();
        }
    }

    /**
     * 检查自上次 XFR 更新以来是否已过超时时间，
     * 超时则返回 true。
     */
    private boolean checkTimeout() {
        // The timestamp counts as stale once the elapsed time reaches twice the timeout minus 3600
        // ms. Example: with a timeout of 600000 ms the threshold is 1196400 ms.
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        long timeout = TransferSettings.TIMEOUT_MS;

        if (elapsed >= 2L * timeout - 3600L) {
            Logger2.log(TAG
                    + StringDecoder._se_v1("").intern()
                    + (timeout / 1000L)
                    + StringDecoder._se_v1("").intern());
            // The heartbeat flag is raised in both branches; here the caller goes on to start a
            // full sync.
            Heartbeat.running.set(true);
            return true;
        }

        // 否则，调整心跳调度，使下次 XFR 检查大约
        // 在剩余时间后触发
        if (!Heartbeat.running.getAndSet(true)) {
            // Only the call that finds the flag clear reschedules the heartbeat. The delay is the
            // distance between the elapsed time and the timeout: with a timeout of 600000 ms and
            // 200000 ms elapsed, the next check comes in 400000 ms; beyond the timeout but below
            // the threshold, the distance is elapsed minus timeout.
            long interval = Math.abs(timeout - elapsed);
            Heartbeat.getInstance().setDelay(interval, TimeUnit.MILLISECONDS);
            Logger2.log(TAG
                    + StringDecoder._se_v1("").intern()
                    + interval);
        }
        return false;
    }

    /**
     * 检查此管理器是否管理主类型连接。
     *
     * @return 若此管理器管理主要连接则返回 true
     */
    private boolean isPrimaryType() {
        return getType() == TransferSettings.Kind.PRIMARY;
    }

    // ---- Public: 端点查找与调度 ----

    /**
     * 通过地址（包括端口号）查找 {@link ConnectTask}
     * 以匹配给定的地址字符串。
     *
     * @param address 要查找的 XFR 端点地址
     * @return 匹配的 ConnectTask，如果未找到则返回 null
     */
    public final ConnectTask findEndpoint(String address) {
        // A linear scan with equals under the endpoint lock; a null address matches nothing and
        // returns null.
        synchronized (endpointLock) {
            for (Map.Entry<String, ConnectTask> entry : endpoints.entrySet()) {
                if (entry.getKey().equals(address)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * 向 {@link #xfrs} 添加一个 XFR 条目，
     * 并重置调度索引、重新排序调度列表。
     */
    public final void addXfr(AddressEntry addr) {
        // The entry goes only into xfrs; config.list is not extended here. The existing schedule
        // is re-sorted and its cursor restarts at the head, so the next pick starts from the
        // best-ranked entry.
        synchronized (xfrLock) {
            xfrs.put(addr.getAddress(), addr);
        }

        XfrState xfrState = config;
        synchronized (xfrState.lock) {
            xfrState.index = 0;
            Collections.sort(xfrState.list, xfrState.comparator);
        }
    }

    private final Comparator<Map.Entry<String, AddressEntry>> comparator =
            new Comparator<Map.Entry<String, AddressEntry>>() {
                @Override
                public final int compare(Map.Entry<String, AddressEntry> entry,
                                         Map.Entry<String, AddressEntry> entry1) {
                    // Orders entries by ascending latency: latencies 30 and 120 give -90, so the
                    // first entry sorts ahead.
                    return (int) (entry.getValue().getLatency()
                            - entry1.getValue().getLatency());
                }
            };

    // ---- Public: 同步与端点管理 ----

    /**
     * 超时已到时立即启动所有端点的连接任务，
     * 否则只调整心跳调度。
     */
    public final void syncIfNeeded() {
        // checkTimeout has already adjusted the heartbeat when it returns false, so only the stale
        // case starts the tasks.
        if (!checkTimeout()) {
            Logger2.log(TAG + StringDecoder._se_v1("").intern());
            return;
        }
        Logger2.log(TAG + StringDecoder._se_v1("").intern());
        startAll();
    }

    /**
     * 停止所有端点的连接任务。
     */
    public final void stopAll() {
        synchronized (endpointLock) {
            for (Map.Entry<String, ConnectTask> entry : endpoints.entrySet()) {
                // The listener is cleared before stopping so that a task finishing late does not
                // report; startAll sets it again before resubmitting.
                entry.getValue().setListener(null);
                entry.getValue().stop();
            }
        }
    }

    /**
     * 通过恢复为当前默认 XFR 列表
     * 来重置端点列表。
     */
    public final void reloadDefaults() {
        // Stops and forgets the current probes, then reshapes endpoints to match the default list.
        // Example: one existing task and defaults [a, b] removes nothing, reuses the task for a
        // and registers a new task for b.
        stopAll();
        clearXfrs();
        List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        synchronized (endpointLock) {
            int currentEndpointCount = endpoints.size();
            int defaultListSize = defaultList.size();

            // 如果默认列表中的端点更少，则移除多余的端点
            if (defaultListSize < currentEndpointCount) {
                // Removal follows insertion order, so the oldest endpoints are detached first.
                int excess = currentEndpointCount - defaultList.size();
                Iterator<Map.Entry<String, ConnectTask>> it = endpoints.entrySet().iterator();
                int removed = 0;
                while (it.hasNext() && removed < excess) {
                    Map.Entry<String, ConnectTask> entry = it.next();
                    entry.getValue().detach();
                    it.remove();
                    removed++;
                }
            }

            // 更新现有端点使用新地址，或者
            // 为新地址创建新条目
            List<ConnectTask> existingTasks = new ArrayList<>(endpoints.values());
            // The map is cleared because its keys are the old addresses; reused tasks are put back
            // under their new address. registerEndpoint takes endpointLock again, which Java
            // monitors allow from the same thread.
            endpoints.clear();

            List<AddressEntry> applied = new ArrayList<>();
            for (int i = 0; i < defaultList.size(); i++) {
                AddressEntry addr = new AddressEntry();
                String[] parsed = AddressParser.parse(defaultList.get(i));
                addr.setAddress(defaultList.get(i));
                addr.port = Integer.parseInt(parsed[2]);

                if (i < currentEndpointCount) {
                    // 重用现有任务，使用新地址
                    ConnectTask task = existingTasks.get(i);
                    task.address = addr;
                    endpoints.put(addr.getAddress(), task);
                } else {
                    // 为新地址创建新任务
                    registerEndpoint(addr);
                }
                applied.add(addr);
            }

            config.applyList(applied);
        }
    }

    /**
     * 释放所有端点，并把调度列表重置为单个默认端点。
     */
    public final void resetToSingle() {
        // Leaves endpoints empty, so startAll probes nothing afterwards; config gets only the
        // first default host, and an empty default list makes get(0) throw
        // IndexOutOfBoundsException.
        stopAll();
        clearXfrs();
        List<String> defaultList = SDKUrlConfig.getDefaultXfrList();
        synchronized (endpointLock) {
            // 释放所有端点
            for (Map.Entry<String, ConnectTask> entry : endpoints.entrySet()) {
                entry.getValue().detach();
            }
            endpoints.clear();

            // 设置单个默认端点
            List<AddressEntry> applied = new ArrayList<>();

            AddressEntry addr = new AddressEntry();
            String[] parsed = AddressParser.parse(defaultList.get(0));
            addr.setAddress(defaultList.get(0));
            addr.port = Integer.parseInt(parsed[2]);
            applied.add(addr);

            config.applyList(applied);
            applied.clear();
        }
    }

    /**
     * 立即启动所有端点的连接任务，不检查超时间隔。
     */
    public final void startAll() {
        // The timestamp is set before submitting, so a checkTimeout that runs during the probes
        // sees a fresh sync.
        lastUpdateTime = System.currentTimeMillis();
        synchronized (endpointLock) {
            for (Map.Entry<String, ConnectTask> entry : endpoints.entrySet()) {
                entry.getValue().setListener(getFormat());
                // 清除地址以重新探测
                if (entry.getValue().address != null) {
                    // Clears the probe results kept on the entry so that each run measures the
                    // address again.
                    entry.getValue().address.clear();
                }

                ConnectTask task = entry.getValue();
                // 有监听器的任务提交到共享线程池执行，线程池按需创建
                synchronized (ProbeListener.class) {
                    if (task.listener != null) {
                        if (ConnectTask.executor == null) {
                            ConnectTask.executor = new ThreadPoolExecutor(0, 12, 60L,
                                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        task.submitTask();
                    }
                }
            }
        }
    }

    /**
     * 将当前端点列表持久化到存储中，以便跨
     * 重启持久保存。不执行实际探测。
     */
    public final synchronized void saveEndpoints() {
        // Synchronized on the instance so that two saves cannot interleave; the timestamp written
        // is the one set here.
        lastUpdateTime = System.currentTimeMillis();
        JSONObject endpointJson = new JSONObject();
        JSONArray endpointArray = new JSONArray();
        synchronized (endpointLock) {
            try {
                // The array is placed in the object before it is filled; JSONObject keeps the
                // reference, so the entries added in the loop are part of the output. An exception
                // stops the loop and keeps the entries added so far.
                endpointJson.put(
                        StringDecoder._se_v1("").intern(),
                        lastUpdateTime);
                endpointJson.put(
                        StringDecoder._se_v1("").intern(),
                        endpointArray);

                for (Map.Entry<String, ConnectTask> entry : endpoints.entrySet()) {
                    AddressEntry addr = entry.getValue().address;
                    JSONObject jsonObject = addr.toJson();
                    if (jsonObject != null) {
                        endpointArray.put(jsonObject);
                    }
                }
            } catch (Exception e) {
            }
        }

        if (endpointJson.length() > 0) {
            // The serialized list goes to this kind's slot, true for primary and false for
            // secondary.
            if (isPrimaryType()) {
                ConfigStore.getInstance().setProperty(
                        endpointJson.toString(), true);
            } else {
                ConfigStore.getInstance().setProperty(
                        endpointJson.toString(), false);
            }
        }
    }

    // ---- Public: 状态检查 ----

    /**
     * 记录当前模式。
     * 如果处于 ACTIVE 模式，则转移到 STANDBY 并
     * 通知 DeviceInfo 与 PushController。
     */
    public final synchronized void checkStatus() {
        XfrState xfrState = config;
        XfrState.Mode currentMode = xfrState.mode;
        Logger2.log(XfrState.LOG_PREFIX
                + StringDecoder._se_v1("").intern()
                + xfrState.mode);

        // Only ACTIVE changes anything: it drops to STANDBY, refreshes the device info and stops
        // push with the flag true; every other mode is only logged.
        if (xfrState.mode == XfrState.Mode.ACTIVE) {
            xfrState.setMode(XfrState.Mode.STANDBY);
            DeviceInfo.Holder.refresh();
            PushController.stopPush(true);
        }
    }

    // ---- Public: 上传与持久化 ----

    /**
     * 约 5 秒后在后台线程保存端点列表；
     * 重复调用时只保留最后一次安排。
     */
    public final void scheduleUpload() {
        // The class lock guards the lazy creation of this instance's handler thread.
        synchronized (TransferManager.class) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread(
                        StringDecoder._se_v1("").intern());
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        // The token is an interned string, and Handler matches tokens by identity, so the same
        // literal used in postAtTime lets this call cancel a pending save. A burst of calls
        // therefore yields one save five seconds after the last call.
        handler.removeCallbacksAndMessages(
                StringDecoder._se_v1("").intern());
        handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                getTag();
                try {
                    // Any Throwable from the save is swallowed so that it cannot end the handler
                    // thread.
                    TransferManager.this.saveEndpoints();
                } catch (Throwable e) {
                }
            }
        }, StringDecoder._se_v1("").intern(),
                SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * 将当前 XFR 配置（状态、计数、模式）
     * 持久化到存储中，以便跨重启持久保存。
     */
    public final synchronized void saveSettings() {
        // Writes count, firstTime, lastTime and the numeric mode code, the same fields the
        // constructor and applyConfig read back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(
                    StringDecoder._se_v1("").intern(),
                    config.count);
            jsonObject.put(
                    StringDecoder._se_v1("").intern(),
                    config.firstTime);
            jsonObject.put(
                    StringDecoder._se_v1("").intern(),
                    config.lastTime);
            jsonObject.put(
                    StringDecoder._se_v1("").intern(),
                    config.mode.code);
        } catch (Exception e) {
        }

        if (jsonObject.length() > 0) {
            if (isPrimaryType()) {
                // The boolean selects the primary or the secondary slot, as in saveEndpoints.
                ConfigStore.getInstance().setAlias(
                        jsonObject.toString(), true);
            } else {
                ConfigStore.getInstance().setAlias(
                        jsonObject.toString(), false);
            }
        }
    }

    /** Reloads the list from the current settings. */
    public void initialize() {
        // Discards the current tasks and cached entries and rebuilds them from the default host
        // list.
        reloadDefaults();
    }

    /** The listener both channels' probes report to: a reachable address joins the list; each answer schedules the upload. */
    final ProbeListener newProbeListener() {
        return (result, address) -> {
            // Only a successful probe adds the address; every answer, success or not, reschedules
            // the delayed save.
            if (result == com.igexin.push.config.ConnectConfig.ProbeResult.SUCCESS) {
                addXfr(address);
            }
            scheduleUpload();
        };
    }
}
