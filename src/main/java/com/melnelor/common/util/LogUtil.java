/*
 * Logs a warning under the logger named after the caller's runtime class.
 */
package com.melnelor.common.util;

import org.slf4j.LoggerFactory;

/**
 * 日志工具
 */
public class LogUtil {

    public static void warn(Object caller, String message) {
        LoggerFactory.getLogger(caller.getClass()).warn(message);
    }
}
