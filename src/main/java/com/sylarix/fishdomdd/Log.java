/*
 * Mirrors the d/i/w/e/println calls of android.util.Log but forwards to the engine Logger at
 * matching levels, plus an f level for fatal. Each two-argument method prefixes the message with
 * "tag: " when the tag is non-empty. Each three-argument variant appends the stack trace on a new
 * line and then calls its two-argument form.
 */
package com.sylarix.fishdomdd;

import com.sylarix.engine.Logger;

public class Log
{
  public static void d(String tag, String msg)
  {
      // Example: d("Net", "up") logs "Net: up"; with a null or empty tag the message is logged
      // unchanged.
      if (tag != null && !tag.isEmpty())
          msg = tag + ": " + msg;
      Logger.logDebug(msg);
  }

  public static void d(String tag, String msg, Throwable e)
  {
      if (e != null)
          msg += "\n" + android.util.Log.getStackTraceString(e);
      d(tag, msg);
  }
    
  public static void i(String tag, String msg)
  {
      if (tag != null && !tag.isEmpty())
          msg = tag + ": " + msg;
      Logger.logInfo(msg);
  }
    
  public static void i(String tag, String msg, Throwable e)
  {
      if (e != null)
          msg += "\n" + android.util.Log.getStackTraceString(e);
      i(tag, msg);
  }
    
  public static void w(String tag, String msg)
  {
      if (tag != null && !tag.isEmpty())
          msg = tag + ": " + msg;
      Logger.logWarning(msg);
  }
    
  public static void w(String tag, String msg, Throwable e)
  {
      if (e != null)
          msg += "\n" + android.util.Log.getStackTraceString(e);
      w(tag, msg);
  }
    
  public static void e(String tag, String msg)
  {
      if (tag != null && !tag.isEmpty())
          msg = tag + ": " + msg;
      Logger.logError(msg);
  }
    
  public static void e(String tag, String msg, Throwable e)
  {
      // Unlike the other levels, e() also adds the exception's message before the stack trace.
      if (e != null)
          msg += "\n" + e.getMessage() + "\n" + android.util.Log.getStackTraceString(e);
      e(tag, msg);
  }
    
  public static void f(String tag, String msg)
  {
      if (tag != null && !tag.isEmpty())
          msg = tag + ": " + msg;
      Logger.logFatal(msg);
  }
    
  public static void f(String tag, String msg, Throwable e)
  {
      if (e != null)
          msg += "\n" + android.util.Log.getStackTraceString(e);
      f(tag, msg);
  }
    
  public static boolean isInfoLoggable(String tag)
  {
      // Consults only Android's level setting for the tag; the logging methods here do not check
      // it.
      return android.util.Log.isLoggable(tag, android.util.Log.INFO);
  }

  public static void println(int priority, String tag, String msg)
  {
      // VERBOSE, DEBUG and any unknown priority fall to debug, and ASSERT maps to fatal.
      switch(priority)
      {
          case android.util.Log.INFO:
              Log.i(tag, msg);
              break;
          case android.util.Log.WARN:
              Log.w(tag, msg);
              break;
          case android.util.Log.ERROR:
              Log.e(tag, msg);
              break;
          case android.util.Log.ASSERT:
              Log.f(tag, msg);
              break;
          default:
              Log.d(tag, msg);
              break;
      }
  }
}
