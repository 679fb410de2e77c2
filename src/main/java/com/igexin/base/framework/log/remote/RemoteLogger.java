package com.igexin.base.framework.log.remote;

/** Same as com.igexin.base.core.log.file.FileLogger, under the name its callers import. */
public class RemoteLogger extends com.igexin.base.core.log.file.FileLogger {
}
