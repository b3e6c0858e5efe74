/*
 * Gathers a visitor record for a community: who is visiting, which apartment, building and
 * community, the time window, how access is granted and who created or updated it. Every field is
 * a nullable var defaulting to null, so on the JVM the class also gets a no-argument constructor
 * and can be filled field by field. Status and source use the CHVisitorStatus and CHVisitorSource
 * enums, while all times stay as strings.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHCertificateType

import java.io.Serializable

open class CHVisitorInfo(

    var id: String? = null,

    var apartmentFullName: String? = null,

    var name: String? = null,

    var number: String? = null,

    var plateNumber: String? = null,

    var status: CHVisitorStatus? = null,

    var createTime: String? = null,

    var startTime: String? = null,

    var expireTime: String? = null,

    var commingTime: String? = null,

    var mobilePhone: String? = null,

    var certificateNumber: String? = null,

    var certificateType: GHCertificateType? = null,

    var accessType: CHAccessType? = null,

    var commingLocation: String? = null,

    var snapPicture: String? = null,

    var source: CHVisitorSource? = null,

    var createUser: String? = null,

    var updateUser: String? = null,

    var buildingId: String? = null,

    var communityId: String? = null,

    var communityName: String? = null
) : Serializable {

    /**
     * Emits twenty-two "name:value;" pairs in constructor order after the class label, so a new
     * field needs its own line here to show up.
     */
    override fun toString(): String {
        val v = StringBuffer()
        v.append("[ Class: CHVisitorInfo").append("\t")
        v.append("id:" + id).append(";")
        v.append("apartmentFullName:" + apartmentFullName).append(";")
        v.append("name:" + name).append(";")
        v.append("number:" + number).append(";")
        v.append("plateNumber:" + plateNumber).append(";")
        // The status prints as its constant name, for example UnArrive, or null when unset.
        v.append("status:" + status).append(";")
        v.append("createTime:" + createTime).append(";")
        v.append("startTime:" + startTime).append(";")
        v.append("expireTime:" + expireTime).append(";")
        v.append("commingTime:" + commingTime).append(";")
        v.append("mobilePhone:" + mobilePhone).append(";")
        v.append("certificateNumber:" + certificateNumber).append(";")
        v.append("certificateType:" + certificateType).append(";")
        v.append("accessType:" + accessType).append(";")
        v.append("commingLocation:" + commingLocation).append(";")
        v.append("snapPicture:" + snapPicture).append(";")
        v.append("source:" + source).append(";")
        v.append("createUser:" + createUser).append(";")
        v.append("updateUser:" + updateUser).append(";")
        v.append("buildingId:" + buildingId).append(";")
        v.append("communityId:" + communityId).append(";")
        v.append("communityName:" + communityName).append(";")
        v.append(" ]")
        return v.toString()
    }

}
