/*
 * Carries fourteen nullable Boolean permission and feature switches for one configuration,
 * covering reactors, scenes, zones, user permissions, devices, custom apartment binding, the
 * gateway and network setup. Each switch can be true, false or null, and nothing here picks a
 * default for null. Code that reads a switch has to decide whether a missing value means allowed
 * or denied. Every parameter has a default, so Kotlin also generates a no-argument constructor on
 * the JVM.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Configuration
 */

open class CHConfiguration(

        var reactorListEnable: Boolean? = null,     //是否可以访问响应器列表

        var editReactorEnable: Boolean? = null,     //是否可以编辑响应器

        var reactorDetailsEnable: Boolean? = null,  //是否可以访问响应器详情

        var sceneListEnable: Boolean? = null,       //是否可以访问场景列表

        var editSceneEnable: Boolean? = null,       //是否可以编辑场景

        var sceneDetailsEnable: Boolean? = null,    //是否可以访问场景详情

        var sceneExecuteEnable: Boolean? = null,    //是否可以执行场景

        var editZoneEnable: Boolean? = null,        //是否可以编辑区域

        var userPermissionsManagerEnable: Boolean? = null,  //是否可以编辑用户权限管理

        var deviceControlEnable: Boolean? = null,    //是否可以控制、查看设备详情

        var editDeviceEnable: Boolean? = null,      //是否可以编辑设备

        var customApartmentBind: Boolean? = null,   //是否允许绑定自定义住宅

        var supportGateway: Boolean? = null,       //是否兼容老订单网关

        var configureNetworkEnable: Boolean? = null    //是否可以配网

) : Serializable {


    /**
     * All fourteen switches are written in constructor order, each as name:value;, with an unset
     * switch shown as "null". For example, only sceneListEnable true yields
     * "…sceneListEnable:true;editSceneEnable:null;… ]".
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: CHConfiguration").append("\t")
                .append("reactorListEnable:" + reactorListEnable).append(";")
                .append("editReactorEnable:" + editReactorEnable).append(";")
                .append("reactorDetailsEnable:" + reactorDetailsEnable).append(";")
                .append("sceneListEnable:" + sceneListEnable).append(";")
                .append("editSceneEnable:" + editSceneEnable).append(";")
                .append("sceneDetailsEnable:" + sceneDetailsEnable).append(";")
                .append("sceneExecuteEnable:" + sceneExecuteEnable).append(";")
                .append("editZoneEnable:" + editZoneEnable).append(";")
                .append("userPermissionsManagerEnable:" + userPermissionsManagerEnable).append(";")
                .append("deviceControlEnable:" + deviceControlEnable).append(";")
                .append("editDeviceEnable:" + editDeviceEnable).append(";")
                .append("customApartmentBind:" + customApartmentBind).append(";")
                .append("supportGateway:" + supportGateway).append(";")
                .append("configureNetworkEnable:" + configureNetworkEnable).append(";")
                .append(" ]")

        return sb.toString()
    }
}
