package com.telnevio.communitylib.model

/** 家庭成员类型枚举 */
enum class CHFamilyType {
    /** 其它 */
    Other,
    /** 父 */
    Parent,
    /** 子 */
    Child
    ,
    /** 朋友 */
    Friend
}
