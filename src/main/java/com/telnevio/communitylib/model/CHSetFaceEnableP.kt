/*
 * Wraps a single GHBoolEnum flag for a request that turns face recognition unlocking on or off.
 * The flag stays null until it is set.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum

import java.io.Serializable

/**
 * @Description CHCommunityLib设置是否启用人脸识别解锁功能P
 */
open class CHSetFaceEnableP : Serializable {
    /**
     * @Description 是否启用人脸识别解锁功能
     */
    var isEnable: GHBoolEnum? = null

    override fun toString(): String {
        // The flag prints through its own toString.
        return StringBuffer().append("[ Class: CHSetFaceEnableP").append("\t").append("isEnable:").append(isEnable).append(";").append(" ]").toString()
    }

    constructor(isEnable: GHBoolEnum? = null) {
        this.isEnable = isEnable
    }

}
