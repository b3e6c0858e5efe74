package com.telnevio.aihomelib.model

/**
 * Unable means closed and Enable means open; reordering changes each ordinal.
 */
enum class GHLinkageStatus //联动状态 设备响应器状态
{
    Unable, //关闭
    Enable //开启
}
