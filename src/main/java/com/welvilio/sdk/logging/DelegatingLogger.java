package com.welvilio.sdk.logging;

/**
 * The factory hands out this one fixed logger, and its target can be swapped at any time. It
 * starts as a no-op, so calls made before a logger is installed are dropped. Every call is
 * synchronized, so a swap never lands in the middle of one.
 */
public final class DelegatingLogger
  implements Logger
{
  private Logger delegate = new NoOpLogger();
  
  @Override
  public final synchronized void debug(String format, Object... args)
  {
    this.delegate.debug(format, args);
  }
  
  @Override
  public final synchronized void error(String format, Object... args)
  {
    this.delegate.error(format, args);
  }
  
  @Override
  public final synchronized int getLevel()
  {
    return this.delegate.getLevel();
  }
  
  @Override
  public final synchronized void info(String format, Object... args)
  {
    this.delegate.info(format, args);
  }
  
  /**
   * infoRaw is not forwarded and does nothing, whatever the delegate is.
   */
  @Override
  public final void infoRaw(String message) {}
  
  @Override
  public final synchronized void logThrowable(String message, Throwable throwable)
  {
    this.delegate.logThrowable(message, throwable);
  }
  
  public final synchronized void setDelegate(Logger logger)
  {
    this.delegate = logger;
  }
  
  @Override
  public final synchronized void setLevel(int level)
  {
    this.delegate.setLevel(level);
  }
  
  @Override
  public final synchronized void verbose(String format, Object... args)
  {
    this.delegate.verbose(format, args);
  }
  
  @Override
  public final synchronized void warn(String format, Object... args)
  {
    this.delegate.warn(format, args);
  }
}
