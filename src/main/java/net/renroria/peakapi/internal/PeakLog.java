/*
 * Debug-only logging wrapper over android.util.Log: every method does nothing unless
 * Peak.isDebugEnabled() returns true. Debug text goes through logChunk, which splits text longer
 * than CHUNK_SIZE bytes into several Log.d calls, while warnings and errors go straight to Log.
 */
package net.renroria.peakapi.internal;

import android.util.Log;

import net.renroria.peakapi.Peak;

public class PeakLog {
  private final static String TAG = "Peak-PeakLog";

  // long messages are split into chunks of this many bytes
  private final static int CHUNK_SIZE = 4000;

  /**
   * Formats url with args through String.format, or logs url as is when args is null. A bad format
   * string or an argument mismatch is caught and logged as an error under this class's tag instead
   * of being thrown.
   */
  public static void d(String tag, String url, Object... args) {
    if (Peak.isDebugEnabled()) {
      try {
        if(args == null) {
          d(tag, url);
        } else {
          d(tag, String.format(url, args));
        }
      } catch (Exception e) {
        Log.e(TAG, "Log problem with:" + url, e);
      }
    }
  }

  public static void d(String tag, String log) {
    if (Peak.isDebugEnabled()) {
      logChunk(tag, log);
    }
  }

  public static void w(String tag, String warning) {
    if (Peak.isDebugEnabled()) {
      Log.w(tag, warning);
    }
  }

  public static void e(String tag, String error) {
    if (Peak.isDebugEnabled()) {
      Log.e(tag, error);
    }
  }

  public static void e(String tag, Throwable e) {
    if (Peak.isDebugEnabled()) {
      Log.e(tag, e.getMessage(), e);
    }
  }

  public static void e(String tag, String message, Throwable e) {
    if (Peak.isDebugEnabled()) {
      Log.e(tag, message, e);
    }
  }

  /**
   * Splits by the bytes of the default-charset encoding, not by characters. A 9000-byte message is
   * logged as chunks of 4000, 4000 and 1000 bytes, each rebuilt with new String. A message of 4000
   * bytes or less goes out in one call.
   */
  private static void logChunk(String tag, String log) {
    byte[] bytes = log.getBytes();
    int length = bytes.length;
    if (length <= CHUNK_SIZE) {
      Log.d(tag, log);
      return;
    }
    for (int i = 0; i < length; i += CHUNK_SIZE) {
      int count = Math.min(length - i, CHUNK_SIZE);
      try {
        Log.d(tag, new String(bytes, i, count));
      } catch (Exception e) {
        Log.e(TAG, "Log problem with:" + log, e);
      }
    }
  }
}
