package com.telnevio.communitylib.model

/**
 * Java serialization stores enum constants by name, so renaming or removing a code breaks reading
 * objects that were serialized earlier.
 */
enum class CHCommunityFunctionCode {
    ALL,
    FUN01001,       // 一键开门
    FUN01002,       // 扫二维码开门
    FUN01003,       // 乘梯权限
    FUN01004,       // 访客预约
    FUN01005,
    FUN01006,       // 来电通
    FUN01007,
    FUN01008,       // 门岗通知
    FUN01009,       // 单元邻里
    FUN01010,       // 邻里通
    FUN01011,       // 物业在线
    FUN01012,       // 人脸识别
    FUN01013,       // 紧急区域
    FUN01014,       // 公共区域
    FUN01015,       // 住户信息
    FUN01016,
    FUN02006,
    FUN02007,
    FUN02008,
    FUN02009,       // 公告信息
    FUN02010,       // 停车服务
    FUN02014,
}
