package com.igexin.base.util.log.impl;

/** Same as com.igexin.base.core.log.file.FileLogger, under the name its callers import. */
public class LogWriter extends com.igexin.base.core.log.file.FileLogger {
}
