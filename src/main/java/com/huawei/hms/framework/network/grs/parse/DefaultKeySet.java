/*
 * A HashSet with initial capacity 16, filled in its constructor with string constants;
 * CountryResolver wraps it as its key whitelist.
 */
package com.huawei.hms.framework.network.grs.parse;

import apkmanager.stringen.v1.Hcb0f0139;

import java.util.HashSet;

/**
 * CountryResolver使用的固定键集合
 */
final class DefaultKeySet extends HashSet<String> {
    public DefaultKeySet(int i)
    {
        super(i);
        add(Hcb0f0139._se_v1("").intern());
        add(Hcb0f0139._se_v1("").intern());
        add(Hcb0f0139._se_v1("").intern());
        add(Hcb0f0139._se_v1("").intern());
    }
}
