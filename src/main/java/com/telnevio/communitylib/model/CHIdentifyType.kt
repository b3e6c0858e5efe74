package com.telnevio.communitylib.model

/****
 * 识别码类型
 ****/
enum class CHIdentifyType {
    //社区编码
    CommunityCode,

    //设备编码
    DeviceCode,
}
