package com.telnevio.aihomelib.model

/**
 * Custom is user-defined and Security is for protection; reordering changes ordinals.
 */
enum class GHLinkageType //联动类型
{
    Custom, //自定义
    Security //安防
}
