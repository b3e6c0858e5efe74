package com.telnevio.communitylib.model

/**
 * @Description CHCommunityLib小区公共设备类型
 */
enum class CHPubType {
    /**
     * @Description 门口机
     */
    Monitor,
    /**
     * @Description 出门开关
     */
    DoorAccess,
    /**
     * @Description 天枢盒子
     */
    AiBox,
    /**
     * @Description 边缘计算盒子
     */
    EdgeBox,
    /**
     * @Description 天气站
     */
    WeatherStation,
    /**
     * @Description 体温检测仪
     */
    Thermodetector,
}
