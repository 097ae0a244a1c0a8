package com.welvilio.sdk.logging;

import android.util.Log;

import com.welvilio.sdk.core.AgentConfig;

/**
 * Writes to the Android log under TAG. A message prints only when the agent-wide log switch is on
 * and the level allows it: error needs 1 or more, warn 2, info 3, verbose 4, and debug exactly 5.
 * The default of 5 lets every kind through.
 */
public final class AndroidLogger
  implements Logger
{
  private static final String TAG = "BRSDK-Agent";
  private static final String RAW_TAG = "ZJR";
  private int level = 5;
  
  private static void printFormatted(String priority, String format, Object... args)
  {
    String message;
    try
    {
      // A format that does not match its arguments throws here. The exception text is logged in
      // its place, so a bad call never reaches the caller.
      message = String.format(format, args);
    }
    catch (Throwable e)
    {
      message = e.toString();
    }
    switch (priority)
    {
    case "d": 
      Log.d(TAG, message);
      break;
    case "v": 
      Log.v(TAG, message);
      break;
    case "i": 
      Log.i(TAG, message);
      break;
    case "w": 
      Log.w(TAG, message);
      break;
    case "e": 
      Log.e(TAG, message);
      break;
    // An unknown priority prints nothing.
    default: 
      break;
    }
  }
  
  @Override
  public final void debug(String format, Object... args)
  {
    if (!AgentConfig.getInstance().isLogEnabled()) {
      return;
    }
    if (this.level == 5) {
      printFormatted("d", format, args);
    }
  }
  
  @Override
  public final void error(String format, Object... args)
  {
    if (!AgentConfig.getInstance().isLogEnabled()) {
      return;
    }
    if (this.level > 0) {
      printFormatted("e", format, args);
    }
  }
  
  @Override
  public final int getLevel()
  {
    return this.level;
  }
  
  @Override
  public final void info(String format, Object... args)
  {
    if (!AgentConfig.getInstance().isLogEnabled()) {
      return;
    }
    if (this.level >= 3) {
      printFormatted("i", format, args);
    }
  }
  
  @Override
  public final void infoRaw(String message)
  {
    if (!AgentConfig.getInstance().isLogEnabled()) {
      return;
    }
    if (this.level >= 3) {
      // The message is logged as given, with no formatting, under a separate tag.
      Log.i(RAW_TAG, message);
    }
  }
  
  @Override
  public final void logThrowable(String message, Throwable throwable)
  {
    if (!AgentConfig.getInstance().isLogEnabled()) {
      return;
    }
    if (this.level > 0) {
      Log.e(TAG, message, throwable);
    }
  }
  
  @Override
  public final void setLevel(int level)
  {
    // Only 1 to 5 are accepted. Any other value throws and leaves the current level unchanged.
    if ((level <= 5) && (level > 0))
    {
      this.level = level;
      return;
    }
    throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
  }
  
  @Override
  public final void verbose(String format, Object... args)
  {
    if (!AgentConfig.getInstance().isLogEnabled()) {
      return;
    }
    if (this.level >= 4) {
      printFormatted("v", format, args);
    }
  }
  
  @Override
  public final void warn(String format, Object... args)
  {
    if (!AgentConfig.getInstance().isLogEnabled()) {
      return;
    }
    if (this.level >= 2) {
      printFormatted("w", format, args);
    }
  }
}
