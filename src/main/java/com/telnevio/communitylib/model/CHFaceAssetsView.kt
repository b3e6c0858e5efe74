/*
 * Carries one face asset record: IDs and names, a start and end time, a face status and two
 * failure-reason texts. Every field is nullable, defaults to null and can be changed after
 * construction.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Java serialization of a populated instance needs the value in assetsType to be serializable too,
 * or writing it fails with NotSerializableException.
 */
open class CHFaceAssetsView(
    /** 资产ID */
    var userAssetsId: String? = null,
    /** 资产类型 */
    var assetsType: CHAssetsType? = null,
    /** 社区名称 */
    var communityName: String? = null,
    /** 资产全称 */
    var assetsFullName: String? = null,
    /** 开始时间 */
    var startTime: Long? = null,
    /** 结束时间 */
    var endTime: Long? = null,
    /** 人脸状态 */
    var faceStatus: Long? = null,
    /** 上传失败原因 */
    var createfailedReason: String? = null,
    /** 删除失败原因 */
    var deletefailedReason: String? = null,
) : Serializable {

    /**
     * Builds "[ Class: CHFaceAssetsView\t" and then each field as name:value; in declaration
     * order, so unset fields print as name:null;. A subclass that does not override this method
     * still prints this class name.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHFaceAssetsView").append("\t")
            .append("userAssetsId:$userAssetsId").append(";")
            .append("assetsType:$assetsType").append(";")
            .append("communityName:$communityName").append(";")
            .append("assetsFullName:$assetsFullName").append(";")
            .append("startTime:$startTime").append(";")
            .append("endTime:$endTime").append(";")
            .append("faceStatus:$faceStatus").append(";")
            .append("createfailedReason:$createfailedReason").append(";")
            .append("deletefailedReason:$deletefailedReason").append(";")
            .append(" ]").toString()
    }
}
