/*
 * Holds object-storage settings: an endpoint, bucket names, access credentials, an effectiveTime
 * Long and an array of GHOssConfig entries. Every field is nullable with a null default, and the
 * class is Serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHALiStorage(
    var endPoint: String? = null,
    var bucketName: String? = null,
    var accessKey: String? = null,
    var accessSecret: String? = null,
    var publicBucketName: String? = null,
    var privateBucketName: String? = null,
    var effectiveTime: Long? = null,
    var ossCatalogueConfigList: Array<GHOssConfig>? = null,
    ) : Serializable {
        /**
         * Builds a one-line summary of all eight fields. The array is printed with
         * contentToString, so each element's own toString output appears. A null array yields null
         * instead of throwing, because of the safe call.
         */
        override fun toString(): String {
            val sb = StringBuffer()
                .append("[ Class: GHALiStorage").append("\t")
                .append("endPoint:" + endPoint).append(";")
                .append("bucketName:" + bucketName).append(";")
                .append("accessKey:" + accessKey).append(";")
                .append("accessSecret:" + accessSecret).append(";")
                .append("publicBucketName:" + publicBucketName).append(";")
                .append("privateBucketName:" + privateBucketName).append(";")
                .append("effectiveTime:" + effectiveTime).append(";")
                .append("ossCatalogueConfigList:" + ossCatalogueConfigList?.contentToString()).append(";")
                .append(" ]")
            return sb.toString()
        }
    }
