/*
 * Models a linkage: a named rule with a type and status, tied to a reactor id, that pairs an array
 * of actions with a triggering condition. It implements GHLinkageInterface and hands itself to
 * that interface through gHLinkage, so delete and update are called directly on the object.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.service.impl.GHLinkageInterface
import io.reactivex.Observable
import java.io.Serializable

open class GHLinkage (
        var id: String? = null, //唯一id
        var reactorId: String? = null, //设备响应器标识ID
        var name: String? = null, //联动名称
        var type: GHLinkageType? = null, //联动类型
        var status: GHLinkageStatus? = null, //联动状态 设备响应器状态
        var actions: Array<GHAction>? = null,  //执行的动作
        var condition: GHCondition? = null  //动作触发的条件
):GHLinkageInterface, Serializable{

        /**
         * Holds a reference to this same instance rather than a copy, so field changes made after
         * construction are visible through it.
         */
        override val gHLinkage: GHLinkage = this

        /**
        * 删除联动
        * @return Observable<Unit>
        */
        override fun deleteLinkage() : Observable<Unit>{
                // Forwards to the interface's deleteLinkage; the override adds nothing of its own.
                return super.deleteLinkage()
        }


        /**
        * 更新联动
        * @return Observable<GHLinkage>
        */
        override fun updateLinkage() : Observable<GHLinkage>{
                // Forwards to the interface's updateLinkage and returns whatever Observable it
                // builds.
                return super.updateLinkage()
        }

        /**
         * actions is an Array, so it prints through the array's default toString as a type tag and
         * hash code, not its elements.
         */
        override fun toString(): String {
                val builder = StringBuffer()
                builder.append("[ Class: GHLinkage").append("\t")
                .append("id:"+ id).append(";")
                .append("reactorId:"+ reactorId).append(";")
                .append("name:"+ name).append(";")
                .append("type:"+ type).append(";")
                .append("status:"+ status).append(";")
                .append("actions:"+ actions).append(";")
                .append("condition:"+ condition).append(";")
                .append(" ]")
                return builder.toString()
        }
}
