/*
 * Holds the value settings of a configuration item. The value type and the edit mode are bare Int
 * codes with no meanings defined here, and the default value is kept as a String whatever the
 * type.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

//  配置项值信息
open class GHConfigurationItemType: Serializable {
    // 值类型
    public var type: Int? = null
    // 编辑模式
    public var editMode: Int? = null
    // 默认值
    public var defaultValue: String? = null

    /**
     * Nothing checks that defaultValue fits the given type; every value is stored exactly as
     * passed.
     */
    constructor(type: Int? = null,
                editMode: Int? = null,
                defaultValue: String? = null) :
            super() {
        this.type = type
        this.editMode = editMode
        this.defaultValue = defaultValue
    }

    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHConfigurationItemType")
            .append("\t"+"type:" + type + ";")
            .append("editMode:" + editMode + ";")
            .append("defaultValue:" + defaultValue + ";")
            .append(" ]")
        return buffer.toString()
    }
}
