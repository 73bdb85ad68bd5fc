package cn.elreza.ko.log;

import android.util.Log;

/** A logger per class, writing to the platform log under the class's simple name. */
public class Logger {
    private static LogLevel level = LogLevel.LOG_LEVEL_VERBOSE;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    /** Sets the logger up for the process: from here on, messages below info are dropped. */
    public static void init() {
        level = LogLevel.LOG_LEVEL_INFO;
    }

    public void verbose(String msg) {
        if (level.compareTo(LogLevel.LOG_LEVEL_VERBOSE) <= 0) Log.v(tag, msg);
    }

    public void debug(String msg) {
        if (level.compareTo(LogLevel.LOG_LEVEL_DEBUG) <= 0) Log.d(tag, msg);
    }

    /** A debug message under the given tag instead of the class's name. */
    public void debug(String tag, String msg) {
        if (level.compareTo(LogLevel.LOG_LEVEL_DEBUG) <= 0) Log.d(tag, msg);
    }

    public void log(String tag, String msg) {
        debug(tag, msg);
    }

    public void logMessage(String msg) {
        debug(msg);
    }

    public void info(String msg) {
        if (level.compareTo(LogLevel.LOG_LEVEL_INFO) <= 0) Log.i(tag, msg);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
