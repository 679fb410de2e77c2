package com.tencent.bugly;

import android.content.Context;

/** A crash-report module, registered with b.a(module) and started by the init when the strategy enables its id. */
public abstract class a {
    public int id;

    public abstract void init(Context context, boolean debug, BuglyStrategy strategy);
}
