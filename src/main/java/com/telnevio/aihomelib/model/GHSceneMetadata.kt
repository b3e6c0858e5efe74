/*
 * Keeps an address and a scene id as nullable strings; GHScene holds one of these in its metadata
 * field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSceneMetadata(
    var address: String? = null,
    var sceneId: String? = null
) : Serializable {

    override fun toString(): String {
        // Missing values print as address:null; or sceneId:null;.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHSceneMetadata").append("\t")
            .append("address:" + address).append(";")
            .append("sceneId:" + sceneId).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
