/*
 * Request parameters for fetching the home-page function attention list, carrying only the
 * mini-program page id.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 获取首页功能关注列表
 */
open class CHGetUserCommunityFunctionAttentionListP : Serializable {
    //小程序页面id
    var appPage : String? = null

    constructor(appPage: String? = null){
        this.appPage = appPage
    }


    /**
     * With a null appPage this prints "appPage:null;".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHGetUserCommunityFunctionAttentionListP").append("\t")
                .append("appPage:$appPage").append(";")
                .append(" ]").toString()
    }
}
