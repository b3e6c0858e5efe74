/*
 * Describes a scene through its zone, protocol, icon type, actions and metadata, and exposes
 * control, delete and save through SceneProvider. Each of those three overrides only returns the
 * interface's default Observable. gHScene hands that default code this same instance, so the
 * provider works on the scene's current field values. Every property is mutable and nullable, and
 * the class is serializable.
 */
package com.telnevio.aihomelib.model

import io.reactivex.Observable
import java.io.Serializable
import unnamed.SceneProvider

class GHScene(
    var id: String? = null,
    var name: String? = null,
    var icon: GHSceneType? = null,
    var zoneId: String? = null,
    var protocol_: GHSceneProtocol? = null,
    var actions: Array<GHAction>? = null,
    var metadata: GHSceneMetadata? = null,
    var zoneName: String? = null,
    var zoneEnable: GHBoolEnum? = null
) : SceneProvider, Serializable {

    /**
     * Set to this at construction, so it refers to this object rather than to a separate scene.
     */
    override val gHScene: GHScene = this

    /**
     * 触发场景
     *
     */
    override fun controlScene(): Observable<Unit> {
        // Delegates unchanged to SceneProvider's default implementation.
        return super.controlScene()
    }

    /**
     * 删除场景
     *
     */
    override fun deleteScene(): Observable<Unit> {
        return super.deleteScene()
    }

    /**
     * 保存/更新场景信息
     *
     */
    override fun saveScene(): Observable<Unit> {
        return super.saveScene()
    }

    override fun toString(): String {
        // actions is an array, so it is appended through the array's own toString rather than
        // element by element.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHScene").append("\t")
            .append("id:" + id).append(";")
            .append("name:" + name).append(";")
            .append("icon:" + icon).append(";")
            .append("zoneId:" + zoneId).append(";")
            .append("protocol_:" + protocol_).append(";")
            .append("actions:" + actions).append(";")
            .append("metadata:" + metadata).append(";")
            .append("zoneName:" + zoneName).append(";")
            .append("zoneEnable:" + zoneEnable).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
