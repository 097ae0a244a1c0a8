package com.welvilio.sdk.logging;

/**
 * Static shortcuts to the factory's shared logger. Messages with no arguments still pass through
 * String.format, so a message containing a stray "%" may be logged as the exception text instead.
 */
public final class LogUtil
{
  private static final Logger logger = LoggerFactory.getLogger();
  
  private static void debugPlain(String message)
  {
    logger.debug(message);
  }
  
  public static void error(String message)
  {
    logger.error(message);
  }
  
  public static void info(String format, Object... args)
  {
    logger.info(format, args);
  }
  
  public static void logThrowable(String message, Throwable throwable)
  {
    logger.logThrowable(message, throwable);
  }
  
  public static void warn(String message)
  {
    logger.warn(message);
  }
}
