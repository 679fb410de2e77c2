/*
 * Lets push command handlers check a message signature and the user's notification settings before
 * acting on a message. verifySignature accepts a message when the global check is off, and
 * otherwise needs a public key, a non-empty body and a Base64 signature that verifies.
 * checkNotifyState returns 0, or a code when the app's notifications or one notification channel
 * are turned off. Both methods use the context field from CommandHandler.
 */
package com.vivo.push.command2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandHandler;
import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.Logger2;
import com.vivo.push.security.KeyStoreSigner;

import java.security.PublicKey;

public abstract class BasePushHandler extends CommandHandler {

    public PushMessageCallback callback;

    public BasePushHandler(PushMessage request) {
        super(request);
    }

    /**
     * push消息监听
     */
    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * 验证消息签名
     */
    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failPrefix = StringDecoder.decode("").intern();
        String errMg = null;
        // When the global signature check is off, the else branch below accepts every message
        // without looking at the key, content or signature.
        boolean checkSig = PushManager2.getInstance().isSignatureCheckEnabled();
        String tag = StringDecoder.decode("").intern();
        // The inputs are checked in this order: key, content, signature. Only the first missing
        // one sets errMg, which is logged at the end before false is returned.
        if (checkSig) {
            //先判断公钥和证书
            if (publicKey == null) {
                errMg = StringDecoder.decode("").intern();
            } else if(TextUtils.isEmpty(content)){
                errMg = StringDecoder.decode("").intern();
            }else if(TextUtils.isEmpty(signature)){
                errMg = StringDecoder.decode("").intern();
            } else{

                //入口校验
                try {
                    //验签
                    Logger2.d(tag, content.hashCode() + StringDecoder.decode("").intern() + signature);
                    // An unsupported charset name or a signature that is not valid Base64 throws,
                    // and the catch below turns that into a false result.
                    boolean verify = new KeyStoreSigner(context).verify(content.getBytes(StringDecoder.decode("").intern()), publicKey, Base64.decode(signature, Base64.NO_WRAP));
                    if (verify) {
                        Logger2.d(tag, StringDecoder.decode("").intern());
                        return true;
                    }
                    // A readable signature that does not match logs the full content to both
                    // loggers and returns false at once, so errMg is not used here.
                    Logger2.d(tag, failPrefix + content);
                    Logger2.logWithContext(context, failPrefix + content);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    //验签错误
                    errMg = StringDecoder.decode("").intern();
                }

            }

        } else {
            Logger2.d(tag, StringDecoder.decode("").intern());
            return true;
        }
        Logger2.d(tag, errMg);
        return false;
    }

    /**
     * 判断通知是否被用户关闭了
     *
     * @return 0: 正常 ; 2104: app通知总开关关闭; 2121: 应用内通知渠道关闭
     */
    public final int checkNotifyState() {


        //安卓版本
        int sdkVersion = Build.VERSION.SDK_INT;

        // If this lookup returns null, neither check runs and the method returns 0, as if
        // notifications were enabled.
        NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());

        if (nm != null) {
            // The app-wide switch is checked first, so when it and the channel are both off the
            // result is 2104, not 2121.
            boolean areNotificationsEnabled = nm.areNotificationsEnabled();
            // 通知总开关
            if(!areNotificationsEnabled){
                return 2104;
            }
        }


        //判断渠道,8.0及以上
        if(sdkVersion >= Build.VERSION_CODES.O){
            //8.0手机以上
            if(nm != null){
                try {
                    String channelID = StringDecoder.decode("").intern();

                    // A channel that was never created comes back null and counts as enabled, so
                    // only an existing channel with IMPORTANCE_NONE gives 2121. Errors are logged
                    // and still give 0.
                    NotificationChannel channel = nm.getNotificationChannel(channelID);
                    if(channel != null){
                        int importance = channel.getImportance();
                        if(importance == NotificationManager.IMPORTANCE_NONE) {
                            //应用内的渠道通知关闭
                            return 2121;
                        }
                    }
                } catch (Exception e) {
                    Logger2.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                }
            }
        }

        return 0;
    }
}
