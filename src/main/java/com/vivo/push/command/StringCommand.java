/*
 * Holds one string in a push message with the fixed type 2008, written to and read from the packer
 * under a single decoded key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;

/**
 * 携带单个字符串的命令
 */
public final class StringCommand extends PushMessage
{
    /**
     * 字符串的value
     */
    private String value;

    /**
     * StringCommand的构造方法
     */
    public StringCommand()
    {
        // Leaves value null so that read can fill it in later.
        super(2008);
    }

    /**
     * StringCommand的构造方法
     * @param value 字符串的value
     */
    public StringCommand(final String value)
    {
        super(2008);
        this.value = value;
    }

    /**
     * 打包操作
     * @param packer 包
     */
    @Override
    public final void write(final PushPacker packer)
    {
        // Only the value is written, without any base-class fields, so read has exactly this one
        // entry to take back.
        packer.putString(StringDecoder._se_v1("").intern(), this.value);
    }

    /**
     * 利用packer对读取的包数据进行解析
     * @param packer 包
     */
    @Override
    public final void read(final PushPacker packer)
    {
        this.value = packer.getString(StringDecoder._se_v1("").intern());
    }

    /**
     * 用来把对象转换为字符串
     * @return 转为string
     */
    @Override
    public final String toString()
    {
        return StringDecoder._se_v1("").intern();
    }
}
