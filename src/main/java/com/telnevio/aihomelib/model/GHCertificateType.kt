package com.telnevio.aihomelib.model

// 证件类型
enum class GHCertificateType {
    // 大陆身份证
    CN,
    // 护照
    EN,
    // 台湾身份证
    CN_TW,
    // 营业执照
    BUSINESS
}
