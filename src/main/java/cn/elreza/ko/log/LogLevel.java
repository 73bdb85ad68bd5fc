package cn.elreza.ko.log;

/** Levels of the app's logger, lowest first. */
public enum LogLevel {
    LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_ERROR
}
