package com.telnevio.aihomelib.model

/**
 * Names a log line's level; sent as its number code (encodeLogLevel/decodeLogLevel).
 */
enum class LogLevel {
    Error,
    Debug,
    Verbose,
    Warn,
    Info
}
