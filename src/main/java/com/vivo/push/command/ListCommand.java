/*
 * Carries a list of strings as a command whose type code depends on a flag. write puts the base
 * fields and then the list under a decoded key, and read takes them back in the same order.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPacker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发送list列表
 */
public final class ListCommand extends BaseCommand
{
    /**
     * 传输String类型的列表
     */
    private ArrayList<String> items;

    /**
     * A true autoDelete gives command code 2004 and false gives 2005. The list reference is stored
     * as given, so later changes the caller makes to it are included when the command is written.
     */
    public ListCommand(final boolean autoDelete, final String type, final ArrayList<String> itemList)
    {
        // 根据autoDelete参数来确定命令类型为2004或2005
        super(autoDelete ? 2004 : 2005, type);
        this.items = itemList;
    }

    /**
     * 打包操作
     * @param packer 包
     */
    @Override
    public final void write(final PushPacker packer)
    {
        super.write(packer);
        // ListCommand的传输通信协议为ArrayList<String>型字符串集
        packer.putSerializable(StringDecoder._se_v1("").intern(), (Serializable) this.items);
    }

    /**
     * 利用packer对读取的包数据进行解析
     * @param packer 包
     */
    @Override
    public final void read(final PushPacker packer)
    {
        // Base fields are handled before the list in both read and write, so the two stay in step.
        super.read(packer);
        this.items = packer.getStringArrayList(StringDecoder._se_v1(""
        ).intern());
    }

    /**
     * 用来把对象转换为字符串
     * @return 转为string
     */
    @Override
    public final String toString()
    {
        return StringDecoder._se_v1(
                "").intern();
    }
}
