/*
 * Holds one access-pass record: who owns it, how it was applied for, how it opens doors, where it
 * applies and when it is valid. Every property is mutable, nullable and defaults to null, so any
 * subset may be set. Several fields are enums from this package (owner and applicant types,
 * platform, credential type, progress status, asset and resource type), and enable uses GHBoolEnum
 * from another library. The class is Serializable and open, and toString is its only behaviour,
 * dumping all thirty fields for logs.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

/**
 * 通行证对象
 */
open class CHAccessInfo(

        var id: String? = null,                               // 主键编码ID
        var iotAccessId: String? = null,                      // Iot通行码关联的主键编码ID
        var gatewayIotId: String? = null,                     // 网关编码
        var extApartmentId: String? = null,                   // 外部网关关联的房号ID
        var ownerType: CHUserType? = null,                    // 拥有者类型
        var ownerAccountId: String? = null,                   // 拥有者AccountId
        var ownerName: String? = null,                        // 拥有者名称
        var accessUserType: CHAccessUserType? = null,         // 申请类型0-用户申请, 1-访客申请
        var platform: CHAccessPlatform? = null,               // 申请平台0-主平台申请, 1-IOT平台申请
        var type: CHAccessType? = null,                       // 类型0-认脸,1-二维码,2-人碰,3-密码,4-蓝牙
        var content: String? = null,                          // 内容
        var enable: GHBoolEnum? = null,                       // 是否启用
        var status: CHAccessStatus? = null,                   // 进度0-失败,1-成功,2-下发中
        var failedReason: String? = null,                     // 失败原因
        var link: String? = null,                             // 人码二维码URL链接
        var linkKey: String? = null,                          // 人码二维码URL链接key
        var assetsId: String? = null,                         // 资产id
        var assetsType: CHAssetsType? = null,                 // 资产类型
        var assetsFullName: String? = null,                   // 资产全称
        var innerFullName: String? = null,                    // 房间全称
        var buildingId: String? = null,                       // 楼栋id
        var communityId: String? = null,                      // 开门通行码申请资产房间所属小区ID
        var communityName: String? = null,                    // 开门通行码申请资产房间所属小区名称
        var propertyId: String? = null,                       // 物管公司/组织ID
        var customerId: String? = null,                       // 客户ID
        var effectTime: Long? = null,                         // 生效时间
        var expiredTime: Long? = null,                        // 失效时间
        var createTime: Long? = null,                         // 创建时间
        var updateTime: Long? = null,                         // 修改时间
        var resourceType: CHAccessResourceType? = null        // 通行证类型

) : Serializable {

    // The class label is a fixed string, so a subclass that inherits this method still prints
    // "CHAccessInfo" and none of its own fields unless it overrides toString.
    override fun toString(): String {

        // A new buffer is created on each call, so separate calls never share output, and the
        // method never changes the object's fields.
        val out = StringBuffer()

        // Enum fields print through their own toString. For the enums in this package that is the
        // constant name, not the numeric code given in the field comments, so status =
        // CHAccessStatus.Downing prints "status:Downing" rather than 2. Long times print as raw
        // numbers, and an unset field prints "null". The field order follows the constructor, so a
        // new property only appears in the output if a matching append is added here.
        out.append("[ Class: CHAccessInfo").append("\t")
                .append("id:" + id).append(";")
                .append("iotAccessId:" + iotAccessId).append(";")
                .append("gatewayIotId:" + gatewayIotId).append(";")
                .append("extApartmentId:" + extApartmentId).append(";")
                .append("ownerType:" + ownerType).append(";")
                .append("ownerAccountId:" + ownerAccountId).append(";")
                .append("ownerName:" + ownerName).append(";")
                .append("accessUserType:" + accessUserType).append(";")
                .append("platform:" + platform).append(";")
                .append("type:" + type).append(";")
                .append("content:" + content).append(";")
                .append("enable:" + enable).append(";")
                .append("status:" + status).append(";")
                .append("failedReason:" + failedReason).append(";")
                .append("link:" + link).append(";")
                .append("linkKey:" + linkKey).append(";")
                .append("assetsId:" + assetsId).append(";")
                .append("assetsType:" + assetsType).append(";")
                .append("assetsFullName:" + assetsFullName).append(";")
                .append("innerFullName:" + innerFullName).append(";")
                .append("buildingId:" + buildingId).append(";")
                .append("communityId:" + communityId).append(";")
                .append("communityName:" + communityName).append(";")
                .append("propertyId:" + propertyId).append(";")
                .append("customerId:" + customerId).append(";")
                .append("effectTime:" + effectTime).append(";")
                .append("expiredTime:" + expiredTime).append(";")
                .append("createTime:" + createTime).append(";")
                .append("updateTime:" + updateTime).append(";")
                .append("resourceType:" + resourceType).append(";")
                .append(" ]")

        // Returns the built text, for example "[ Class:
        // CHAccessInfo\tid:null;iotAccessId:null;...resourceType:null; ]" for a default instance.
        return out.toString()
    }
}
