package com.igexin.base.common.log;

/** Same as com.igexin.lib.core.log.Logger2 (the SDK's one file log), under the name its callers import. */
public class Logger extends com.igexin.lib.core.log.Logger2 {
}
