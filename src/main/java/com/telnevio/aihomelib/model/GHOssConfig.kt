/*
 * Serializable, open holder for a code, a bucket name and a catalogue string, each null unless
 * set; toString joins them as name:value pairs in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOssConfig(
    var code: String? = null,
    var bucketName: String? = null,
    var catalogue: String? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHOssConfig").append("\t")
                .append("code:" + code).append(";")
                .append("bucketName:" + bucketName).append(";")
                .append("catalogue:" + catalogue).append(";")
                .append(" ]").toString()
    }

}
