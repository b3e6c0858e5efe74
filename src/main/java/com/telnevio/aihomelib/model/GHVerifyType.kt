package com.telnevio.aihomelib.model

/**
 * Reordering these constants changes their ordinals; names print exactly as declared.
 */
enum class GHVerifyType {
    //注册账号
    Register,
    //找回账号密码
    Forget,
    //短信快捷登录
    Login,
    //实名认证
    Certificate,
    //修改手机号
    ModifyPhone,
    //注销账号
    Logoff,
    //首次登录绑定手机号
    Bind,
    //苹果登录绑定手机号
    AppleBind,
    //设置密码
    SetPassword,
}
