package com.welvilio.sdk.logging;

/**
 * The default delegate, which discards everything. It reports level 5 and ignores setLevel, so a
 * level set while it is installed is not kept by it.
 */
public final class NoOpLogger
  implements Logger
{
  @Override
  public final void debug(String format, Object... args) {}
  
  @Override
  public final void error(String format, Object... args) {}
  
  @Override
  public final int getLevel()
  {
    return 5;
  }
  
  @Override
  public final void info(String format, Object... args) {}
  
  @Override
  public final void infoRaw(String message) {}
  
  @Override
  public final void logThrowable(String message, Throwable throwable) {}
  
  @Override
  public final void setLevel(int level) {}
  
  @Override
  public final void verbose(String format, Object... args) {}
  
  @Override
  public final void warn(String format, Object... args) {}
}
