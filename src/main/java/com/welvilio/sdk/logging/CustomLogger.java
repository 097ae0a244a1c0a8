package com.welvilio.sdk.logging;

/**
 * 由接入方提供的日志实现
 */
public interface CustomLogger extends Logger {
}
