/*
 * Builds the server address for each push operation and sends form-parameter HTTP requests to it,
 * returning the executed HttpRequest. The constructor fixes every address once, first with the
 * default host prefix and then, on overseas devices, again with a second prefix over the same
 * paths. Each request method follows one pattern: put the plain fields into an insertion-ordered
 * map, copy it, sign the uncopied map with a key, add the signature only to the copy, log the
 * copy, then send it by POST, GET or upload.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.HttpRequests;
import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.platform.ParamSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 推送请求工厂类
 */

public class PushRequestFactory {

    //海外环境下在构造函数中替换为海外地址
    private String hostPrefix = Hcb0f0139._se_v1("").intern();

    /**
     * Each address field holds the host prefix joined to one path; the fields are only assigned in
     * the constructor.
     */
    private String registerUrl;

    private String unregisterUrl;

    private String subscribeUrl;

    private String unsubscribeUrl;

    private String statsUrl;

    private String notifyUrl;

    private String tagsUrl;

    private String aliasUrl;

    private String pushStatusUrl;

    private String feedbackUrl;

    private String unsubscribeTagsUrl;

    private String aliasDeleteUrl;

	private String uploadUrl;

    private String logUrl;

    /**
     * The hostPrefix field initializer has already run when this body starts, so the first round
     * of concatenations uses the default prefix.
     */
    public PushRequestFactory(Context context) {
        // Each path is kept in a local so the overseas branch below can rejoin it to a different
        // prefix without fetching it again.
        String registerPath = Hcb0f0139._se_v1("").intern();
        registerUrl = hostPrefix + registerPath;
        String unregisterPath = Hcb0f0139._se_v1("").intern();
        unregisterUrl = hostPrefix + unregisterPath;
        String subscribePath = Hcb0f0139._se_v1("").intern();
        subscribeUrl = hostPrefix + subscribePath;
        String unsubscribePath = Hcb0f0139._se_v1("").intern();
        unsubscribeUrl = hostPrefix + unsubscribePath;
        String statsPath = Hcb0f0139._se_v1("").intern();
        statsUrl = hostPrefix + statsPath;
        String notifyPath = Hcb0f0139._se_v1("").intern();
        notifyUrl = hostPrefix + notifyPath;
        String tagsPath = Hcb0f0139._se_v1("").intern();
        tagsUrl = hostPrefix + tagsPath;
        String aliasPath = Hcb0f0139._se_v1("").intern();
        aliasUrl = hostPrefix + aliasPath;
        String pushStatusPath = Hcb0f0139._se_v1("").intern();
        pushStatusUrl = hostPrefix + pushStatusPath;
        String feedbackPath = Hcb0f0139._se_v1("").intern();
        feedbackUrl = hostPrefix + feedbackPath;
        String unsubscribeTagsPath = Hcb0f0139._se_v1("").intern();
        unsubscribeTagsUrl = hostPrefix + unsubscribeTagsPath;
        String aliasDeletePath = Hcb0f0139._se_v1("").intern();
        aliasDeleteUrl = hostPrefix + aliasDeletePath;
        String uploadPath = Hcb0f0139._se_v1("").intern();
        uploadUrl = hostPrefix + uploadPath;
        String logPath = Hcb0f0139._se_v1("").intern();
        logUrl = hostPrefix + logPath;
        // Called after the addresses are set and before the constructor returns, so it has run by
        // the time any request method on this instance can be used.
        HttpRequests.init();
        //海外环境只替换地址前缀，路径不变
        if (MzSystemUtils.isOverseas()) {
            // Reassigning hostPrefix alone would not change the addresses, because they were
            // already concatenated into separate strings; every address is therefore rebuilt here
            // from the new prefix and the unchanged path locals.
            hostPrefix = Hcb0f0139._se_v1("").intern();
            registerUrl = hostPrefix + registerPath;
            unregisterUrl = hostPrefix + unregisterPath;
            subscribeUrl = hostPrefix + subscribePath;
            unsubscribeUrl = hostPrefix + unsubscribePath;
            statsUrl = hostPrefix + statsPath;
            notifyUrl = hostPrefix + notifyPath;
            tagsUrl = hostPrefix + tagsPath;
            aliasUrl = hostPrefix + aliasPath;
            pushStatusUrl = hostPrefix + pushStatusPath;
            feedbackUrl = hostPrefix + feedbackPath;
            unsubscribeTagsUrl = hostPrefix + unsubscribeTagsPath;
            aliasDeleteUrl = hostPrefix + aliasDeletePath;
            uploadUrl = hostPrefix + uploadPath;
            logUrl = hostPrefix + logPath;
        }
    }

    /**
     * push的注册接口
     */
    public HttpRequest register(String appid,String appKey,String pushId) {
        // A LinkedHashMap keeps insertion order, so the fields reach the signer and the request in
        // the order they are put: app id, push id, then the signature.
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appid);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        // The copy is taken before signing so the map passed to ParamSigner holds only the plain
        // fields; the signature goes into the copy alone and is never part of its own input.
        Map params = new LinkedHashMap<String, String>(paramsMap);
        // Signed with appKey here; other methods sign with appId or a fixed string instead, so the
        // server side must expect the matching key per operation.
        String signStr = ParamSigner.sign(paramsMap, appKey);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        // The logged map already holds the signature, so the signature appears in the debug log
        // alongside the plain fields.
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        // The request is built and executed in one chain; whatever execute returns is handed
        // straight back to the caller unchanged.
        return HttpRequests
                .post(registerUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * push统计上报
     */
    public HttpRequest reportStats(String appid, String appKey, String pushId, int type, boolean isNotify) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appid);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        // The int is sent as its decimal text, for example type 3 becomes "3", and that text is
        // what gets signed.
        String jsonValues = String.valueOf(type);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), jsonValues);
        // The boolean is turned into one of two fixed strings before signing, so the signed value
        // is text rather than a Java boolean.
        String customerNotifyStr = isNotify ? Hcb0f0139._se_v1("").intern() : Hcb0f0139._se_v1("").intern();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), customerNotifyStr);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        String signStr = ParamSigner.sign(paramsMap, appKey);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), statsUrl + Hcb0f0139._se_v1("").intern() + params);
        // Sent by POST to statsUrl, which the constructor built from the prefix for this device's
        // region.
        return HttpRequests
                .post(statsUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * 上传文件
     */
    public HttpRequest<String> uploadFile(String packageName,String appId,String appKey, File mediaFile) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), packageName);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appId);
        // Only package name and app id go into the signed map; the file itself is not signed.
        Map params = new LinkedHashMap<String, String>(paramsMap);
        // Unlike the other methods, the signing key is a fixed string and not a caller argument,
        // so appKey does not affect the signature.
        String signStr = ParamSigner.sign(paramsMap, Hcb0f0139._se_v1("").intern());
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        // appKey is added after signing and only when it is neither null nor empty, so it travels
        // as an unsigned extra field and is omitted entirely otherwise.
        if(!TextUtils.isEmpty(appKey)) {
            params.put(Hcb0f0139._se_v1("").intern(), appKey);
        }
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        // Sent as an upload to an address returned directly by _se_v1 rather than one built from
        // hostPrefix, with mediaFile attached under its own part name after the form fields.
        return HttpRequests
                .upload(Hcb0f0139._se_v1("").intern())
                .addParams(params)
                .addFile(Hcb0f0139._se_v1("").intern(), mediaFile)
                .build()
                .execute();
    }

    /**
     * 标签请求
     */
    public HttpRequest tagsRequest(String packageName,String appId,String pushId, String customers) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), packageName);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), customers);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        // Signed with appId, which is not itself a field here; the request carries package name,
        // push id and the customers string.
        String signStr = ParamSigner.sign(paramsMap, appId);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        return HttpRequests
                .post(tagsUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * 通知栏消息开关
     */
    public HttpRequest notifyRequest(String appId,String appKey,String pushId, boolean isNotify) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appId);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        // Maps the switch to one of two fixed strings, as in reportStats, before it is signed and
        // sent.
        String IsNotify = isNotify ? Hcb0f0139._se_v1("").intern() : Hcb0f0139._se_v1("").intern();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), IsNotify);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        String signStr = ParamSigner.sign(paramsMap, appKey);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), notifyUrl + Hcb0f0139._se_v1("").intern() + params);
        return HttpRequests
                .post(notifyUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * Push注销的接口
     */
    public HttpRequest unregister(String appId,String appKey, String pushId) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appId);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        String signStr = ParamSigner.sign(paramsMap, appKey);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        // Sent by GET, so the same ordered parameters, signature included, go out through the
        // query path rather than a POST body.
        return HttpRequests
                .get(unregisterUrl)
                .addParams(params)
                .build()
                .execute();

    }

    /**
     * Push设置别名接口
     */
    public HttpRequest aliasRequest(String packageName,String appId,String pushId, String aliasJson) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), packageName);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), aliasJson);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        // Signed with appId, like tagsRequest, while aliasJson is passed through as a single
        // string field and signed as is.
        String signStr = ParamSigner.sign(paramsMap, appId);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        return HttpRequests
                .post(aliasUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * Push取消订阅的接口
     */
    public HttpRequest unsubscribe(String appId,String appKey,String pushId) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appId);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        String signStr = ParamSigner.sign(paramsMap, appKey);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        // Sent by GET to unsubscribeUrl with the same field layout as unregister; only the address
        // differs.
        return HttpRequests
                .get(unsubscribeUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * 注销tags标签
     */
    public HttpRequest unsubscribeTags(String packageName,String appId,String timeStamp,String pushId) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), packageName);
        // Here appId is both a signed field and the signing key; the caller also supplies
        // timeStamp as a string, which is signed unchanged.
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appId);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), timeStamp);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        // The signature covers package name, app id, time stamp and push id in that order, since
        // the LinkedHashMap passes them to the signer as inserted.
        String signStr = ParamSigner.sign(paramsMap, appId);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        return HttpRequests
                .post(unsubscribeTagsUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * 查询push开关状态
     */
    public HttpRequest pushStatus(String appId,String appKey,String pushId) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appId);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        String signStr = ParamSigner.sign(paramsMap, appKey);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        return HttpRequests
                .post(pushStatusUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * 删除别名
     */
    public HttpRequest aliasDelete(String packageName,String appId,String timeStamp,String pushId) {
        // Only package name, time stamp and push id are sent; appId is used solely as the signing
        // key below and never appears as a field.
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), packageName);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), timeStamp);
        paramsMap.put(Hcb0f0139._se_v1("").intern(), pushId);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        // Signed with appId after the three fields are in place, then the signature is added to
        // the copy.
        String signStr = ParamSigner.sign(paramsMap, appId);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        return HttpRequests
                .post(aliasDeleteUrl)
                .addParams(params)
                .build()
                .execute();
    }

    /**
     * 消息反馈
     */
    public HttpRequest feedback(String appId,String appKey,String messageId) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put(Hcb0f0139._se_v1("").intern(), appId);
        // messageId takes the place that pushId holds in the other appKey-signed methods.
        paramsMap.put(Hcb0f0139._se_v1("").intern(), messageId);
        Map params = new LinkedHashMap<String, String>(paramsMap);
        String signStr = ParamSigner.sign(paramsMap, appKey);
        params.put(Hcb0f0139._se_v1("").intern(), signStr);
        DebugLogger.i(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern() + params);
        // Sent by GET to feedbackUrl, like unregister and unsubscribe; every other request method
        // except uploadFile uses POST.
        return HttpRequests
                .get(feedbackUrl)
                .addParams(params)
                .build()
                .execute();
    }


}
