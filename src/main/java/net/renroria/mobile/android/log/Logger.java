/*
 * Filters log messages by level and formats them, leaving the output itself to subclasses. Each
 * public d, i, w and e method compares its level with the instance threshold, prefixes a
 * timestamp, the level, the tag and the thread name, and passes the result to the matching
 * abstract method, which a subclass implements to write it. Level and tag are per-instance fields
 * read on every call.
 */
package net.renroria.mobile.android.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Logger {
    /**
     * Declaration order is the severity order, and the filtering in d, i, w and e relies on
     * comparing these ordinals.
     */
    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR;
    }

    /**
     * SimpleDateFormat is not thread-safe, so each logging thread gets its own instance instead of
     * sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> formatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        }
    };

    /**
     * DEBUG is the lowest level, so by default every message passes.
     */
    protected LogLevel logLevel = LogLevel.DEBUG;
    protected String tag = "PeakMobile";

    abstract void debug(String data);
    abstract void info(String data);
    abstract void warn(String data);
    abstract void warn(String data, Throwable throwable);
    abstract void error(String data);
    abstract void error(String data, Throwable throwable);

    /**
     * Produces a prefix shaped like "[dd-MM-yyyy HH:mm:ss] WARN-tag-threadName - ", to which the
     * caller appends the message.
     */
    private String buildLogData(LogLevel logLevel) {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(formatter.get().format(new Date()))
                .append("] ")
                .append(logLevel.toString())
                .append("-")
                .append(tag)
                .append("-")
                .append(Thread.currentThread().getName())
                .append(" - ");
        return builder.toString();
    }

    public void d(String data) {
        // A message passes when its level is at or above the threshold: with a WARN threshold,
        // DEBUG.compareTo(WARN) is -2 and the message is dropped, while ERROR gives 1 and it is
        // written.
        if (LogLevel.DEBUG.compareTo(logLevel) >= 0) {
            debug(buildLogData(LogLevel.DEBUG) + data);
        }
    }

    public void i(String data) {
        if (LogLevel.INFO.compareTo(logLevel) >= 0) {
            info(buildLogData(LogLevel.INFO) + data);
        }
    }

    public void w(String data) {
        if (LogLevel.WARN.compareTo(logLevel) >= 0) {
            warn(buildLogData(LogLevel.WARN) + data);
        }
    }

    public void w(String data, Throwable throwable) {
        if (LogLevel.WARN.compareTo(logLevel) >= 0) {
            warn(buildLogData(LogLevel.WARN) + data, throwable);
        }
    }

    public void e(String data) {
        if (LogLevel.ERROR.compareTo(logLevel) >= 0) {
            error(buildLogData(LogLevel.ERROR) + data);
        }
    }

    public void e(String data, Throwable throwable) {
        if (LogLevel.ERROR.compareTo(logLevel) >= 0) {
            error(buildLogData(LogLevel.ERROR) + data, throwable);
        }
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        // This calls the abstract warn directly, skipping the level check, so the change is
        // announced whatever the new level is.
        warn("Log level is set to " + logLevel);
    }
}
