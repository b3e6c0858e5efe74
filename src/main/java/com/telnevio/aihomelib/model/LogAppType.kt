package com.telnevio.aihomelib.model

/**
 * Names the app that sent a log; sent as its number code (encodeLogAppType/decodeLogAppType).
 */
enum class LogAppType {
    ios,
    android
}
