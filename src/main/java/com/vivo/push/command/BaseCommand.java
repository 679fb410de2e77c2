/*
 * Base for commands tied to an app package: it holds a package name, target, request id, channel,
 * optional extra and category, and packs them into a PushPacker. resolveChannel derives the
 * channel lazily, while read can set it directly from incoming data.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger2;

public class BaseCommand extends PushMessage {
    private String packageName;
    private long requestId = -1L;
    private String target = null;
    /**
     * -1 means the channel is not yet resolved; resolveChannel computes and caches it only while
     * this value is still -1.
     */
    private int channel = -1;
    private String extra;
    private int category;

    public BaseCommand(int cmd, String pkgName) {
        super(cmd);
        this.packageName = pkgName;
    }

    // Resolves the channel once and caches it; a non-empty extra forces channel 2.
    public final int resolveChannel(Context context) {
        String temp;
        // A value set by read, even 0, skips this block, so only a channel still at -1 triggers
        // the lookup.
        if (this.channel == -1) {
            temp = this.packageName;
            if (TextUtils.isEmpty(temp)) {
                String tag = StringDecoder._se_v1("").intern();
                Logger2.log(tag, StringDecoder._se_v1("")
                        .intern());
                // With no package of its own the command falls back to getPackageName(); if that
                // is empty too, -1 is returned without caching, so a later call tries again.
                temp = getPackageName();
                if (TextUtils.isEmpty(temp)) {
                    Logger2.log(tag, StringDecoder._se_v1("").intern());
                    return -1;
                }
            }
            this.channel = AppUtils.getChannel(context, temp);
            // Example: the lookup yields 1 and extra is "x", so channel becomes 2 and stays 2 even
            // if clearExtra runs later.
            if (!TextUtils.isEmpty(this.extra)) {
                this.channel = 2;
            }
        }
        return this.channel;
    }

    public final int getCategory() {
        return this.category;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    /**
     * Once cleared, write leaves the extra key out; a channel already cached by resolveChannel is
     * not reset.
     */
    public final void clearExtra() {
        this.extra = null;
    }

    public final void setTarget(String target) {
        this.target = target;
    }

    public final String getTarget() {
        return this.target;
    }

    @Override
    public void write(PushPacker packer) {
        packer.putString(StringDecoder._se_v1("").intern(), this.target);
        packer.putString(StringDecoder._se_v1("").intern(), this.packageName);
        packer.putLong(StringDecoder._se_v1("").intern(), 323L);
        packer.putInt(StringDecoder._se_v1("").intern(), this.channel);
        // The extra key is written only when it is non-empty, while read always asks for it.
        if (!TextUtils.isEmpty(this.extra)) {
            packer.putString(StringDecoder._se_v1("").intern(), this.extra);
        }
    }

    @Override
    public void read(PushPacker packer) {
        this.target = packer.getString(StringDecoder._se_v1("").intern());
        this.packageName = packer.getString(StringDecoder._se_v1("").intern());
        this.requestId = packer.getLong(StringDecoder._se_v1("").intern(), 0L);
        this.channel = packer.getInt(StringDecoder._se_v1("").intern(), 0);
        this.extra = packer.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
