package com.telnevio.aihomelib.model

/**
 * Names the part of the app a log comes from; sent as its number code (encodeLogType/decodeLogType).
 */
enum class LogType {
    WebApi,
    ThirdService,
    DataBase,
    Default
}
