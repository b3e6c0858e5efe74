package com.telnevio.aihomelib.model

/**
 * RCS设备类型
 */
enum class GHRcsDeviceTypeId constructor() {
    /**
     * 机顶盒
     */
    STB,
    /**
     * 电视
     */
    TV,
    /**
     * 网络电视盒子
     */
    BOX,
    /**
     * 卡拉 OK
     */
    DVD,
    /**
     * 空调
     */
    AC,
    /**
     * 投影仪
     */
    Pro,
    /**
     * 功放
     */
    PA,
    /**
     * 风扇
     */
    FAN,
    /**
     * 相机
     */
    SLR,
    /**
     * 灯
     */
    Light,
    /**
     * 空气清新机
     */
    AirClean,
    /**
     * 热水器
     */
    WaterHeat
}
