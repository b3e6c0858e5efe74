package com.telnevio.aihomelib.gen

/**
 * Java serialization writes enum constants by name, so renaming one breaks reading GHPayload
 * objects that were already serialized. That is why both naming styles stay as written.
 */
enum class PushType {
    WorkProcessing, // 工单进入处理中
    WorkFinish, // 工单已完成
    WorkEvaluable, // 工单可评价
    NewBulletin, // 发布了新公告
    NewAD, // 发布了新广告
    DeviceCalling, // 设备主动呼叫
    BookLoanAboutExpire, // 图书临近归还，即将过期提示
    BookLoanDue, // 图书租借即将到期
    InvitationAccepted, // 已接受邀请
    BeInvitation, // 被邀请
    TenantToBeExpiredSoon, // 租赁即将过期
    TenantsRemoved, // 租赁已移除
    BannedUser, // 禁用户
    UserEnable, //启用用户
    AdminModify, // 管理员权限变更
    PermissionModify, //位置类型内部成员权限变更
    ApplicationPassed, // 申请通过
    ApplicationRejected, // 申请拒绝
    ApplyForAsset, // 申请加入当前物业
    SmartRemind, // 智能提醒
    DeviceEvent, // 设备事件提醒
    CentralControlUnbinding, // 中控解绑
    CameraSnapPicture, // 摄像头抓拍
    TopicLeaveWord, // 动态留言
    TopicLike, // 动态点赞
    TopicRemoval, // 动态移除
    CommentRemoval, // 评论移除
    TopicAuditFailed, // 动态审核失败
    CommentAuditFailed, // 评论审核失败
    AnnouncementNotice,  // 阅读公告
    AnnouncementProtocol, // 阅读协议
    DELIVERY_WILL_START, //开工提醒,
    DELIVERY_FILES_REVIEWED,
    DELIVERY_MATERIAL_READY, //资料准备完毕,
    DELIVERY_TAKE_NO, //请留下取号号码,
    DELIVERY_EVALUATE, //交付后请评价,
    DELIVERY_KEY_SEND, //钥匙已准备完毕,
    /**
     * These constants are separate from WorkProcessing and WorkFinish, so a handler for one style
     * never matches the other.
     */
    WORKORDER_STATE_UPDATED, //工单状态已更新
    WORKORDER_WILL_ABNORMAL_CLOSE, //工单将转异常关闭
    WORKORDER_ABNORMAL_CLOSED, //工单已转异常关闭
    WORKORDER_EVALUATE, //工单待评价
    WARRANTY_WILL_EXPIRE, //装修保修即将到期
    SATISFACTION_EVALUATE, //客户可满意度评价
    SERVICE_EVALUATE, // 服务可评价
    ACTIVITY_WILL_APPOINTMENT, //活动即将预约
    ACTIVITY_WILL_START, //活动即将开始
    ACTIVITY_EVALUATE, // 活动可评价
    ACTIVITY_PRODUCTION_REVIEWED, // 组织者终审作品，
    READ_NAME_AUTHORIZATION,  // 阅读实名认证
    ROBOT_ORDER_SUCCESS,   // 预约成功
    ROBOT_GO,    // 机器人已出发
    ROBOT_CANCEL,    // 机器人已取消
    ROBOT_ARRIVED,   // 机器人已达到
    ROBOT_TIME_OUT,   //    机器人等候超时
    ROBOT_ABNORMAL,   //    机器人异常
    SMART_CLUB_RESERVATION_SUCCESS,   //  智能会所预约成功
    SMART_CLUB_RESERVATION_FAIL,    //  智能会所预约失败
    SMART_CLUB_ADMISSION,   //  智能会所创建成功入场
    SMART_CLUB_NO_ENTRY,   //    智能会所未入场
    SMART_CLUB_ABOUT_EXPIRE,   //智能会所即将过期
    SMART_CLUB_EXPIRATION,   //  智能会所已过期
    SMART_CLUB_ORDER_CANCELLATION,    // 智能会所预约取消成功
}
