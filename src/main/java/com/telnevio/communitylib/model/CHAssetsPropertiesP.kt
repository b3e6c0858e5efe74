/*
 * Gathers what a user submits to claim a property: a name, a user type, a mobile phone with its
 * SMS code, the kind and id of the asset, and an identity document type. The user type, asset kind
 * and document type are typed as CHUserType, CHAssetsType and CHIdentifyType, and the other fields
 * are nullable Strings. The constructor copies each argument as given, and toString prints every
 * field.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHAssetsPropertiesP : Serializable {
    /**
     * 用户名称
     */
    var name: String? = null
    /**
     * 用户类型(	字典类型：userType	)
     */
    var userType: CHUserType? = null
    /**
     * 手机号
     */
    var mobilePhone: String? = null
    /**
     * 短信验证码
     */
    var smsCode: String? = null
    /**
     * 房屋类型
     */
    var assetsType: CHAssetsType? = null
    /**
     * 房屋id
     */
    var assetsId: String? = null
    /**
     * 证件类型
     */
    var type: CHIdentifyType? = null

    /**
     * All seven parameters default to null, so a caller can set only the fields a given step
     * needs, for example mobilePhone alone.
     */
    constructor(name: String? = null, userType: CHUserType? = null, mobilePhone: String? = null,
                smsCode: String? = null, assetsType: CHAssetsType? = null, assetsId: String? = null,
                type: CHIdentifyType? = null) {
        this.name = name
        this.userType = userType
        this.mobilePhone = mobilePhone
        this.smsCode = smsCode
        this.assetsType = assetsType
        this.assetsId = assetsId
        this.type = type
    }

    /**
     * assetsType prints as its constant name, such as Apartment, or as null when unset.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHAssetsPropertiesP").append("\t")
                .append("name:$name;")
                .append("userType:$userType;")
                .append("mobilePhone:$mobilePhone;")
                .append("smsCode:$smsCode;")
                .append("assetsType:$assetsType;")
                .append("assetsId:$assetsId;")
                .append("type:$type;")
                .append(" ]").toString()
    }
}
