/*
 * Pairs a GHBoolEnum flag that turns face recognition door access on or off with the user asset
 * key it applies to. Both values stay null until set.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum

import java.io.Serializable

/**
 * @Description CHCommunityLib设置是否启用人脸识别门禁功能P
 */
open class CHUpdateFaceAccessP : Serializable {
    /**
     * @Description 是否启用人脸识别门禁功能
     */
    var isEnable: GHBoolEnum? = null
    /**
     * @Description 权益资产主键
     */
    var userAssetsId: String? = null

    override fun toString(): String {
        return StringBuffer().append("[ Class: CHUpdateFaceAccessP").append("\t").append("isEnable:").append(isEnable).append(";").append("userAssetsId:").append(userAssetsId).append(";").append(" ]").toString()
    }

    /**
     * The flag comes first and the asset key second, matching the order toString prints them.
     */
    constructor(isEnable: GHBoolEnum? = null, userAssetsId: String? = null) {
        this.isEnable = isEnable
        this.userAssetsId = userAssetsId
    }

}
