package com.getui.gtc.dim.table;

/** A cached device value and the time it was saved. */
public final class DimEntry {

    public final Object value;
    public final long time;

    public DimEntry(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
