/*
 * Compares model values for equality: arrays element by element, and four known model types by
 * their encoded JSON text when plain equals fails.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

object ObjectModel{

    /**
     * True when both are null, or both have the same length and each pair at the same index passes
     * isEqual; for example, [a, null] against [a, null] is true, while [a] against [a, b] fails on
     * size.
     */
    fun isArrayEqual(v: Array<out Any?>?, w: Array<out Any?>?): Boolean{
        if(v == null && w == null){
            return true
        }
        if(v == null || w == null){
            return false
        }
        if(v.size != w.size){
            return false
        }
        var i = 0
        for(x in v){
            val y = w[i++]
            if(!isEqual(x, y)){
                return false
            }
        }
        return true
    }

    // model objects of the same type are compared by their JSON encoding
    fun isEqual(v: Any?, w: Any?): Boolean{
        // Matching references or a true equals result return before any JSON encoding is done.
        if(v == w){
            return true
        }
        if(v == null || w == null){
            return false
        }
        if(v is CHCommunityUserAsset && w is CHCommunityUserAsset){
            return JsonUtil.encodeCHCommunityUserAsset(v).toString() == JsonUtil.encodeCHCommunityUserAsset(w).toString()
        }
        if(v is CHCommunityFunction && w is CHCommunityFunction){
            return JsonUtil.encodeCHCommunityFunction(v).toString() == JsonUtil.encodeCHCommunityFunction(w).toString()
        }
        if(v is CHBulletin && w is CHBulletin){
            return JsonUtil.encodeCHBulletin(v).toString() == JsonUtil.encodeCHBulletin(w).toString()
        }
        if(v is CHCommunityFunctionCategory && w is CHCommunityFunctionCategory){
            return JsonUtil.encodeCHCommunityFunctionCategory(v).toString() == JsonUtil.encodeCHCommunityFunctionCategory(w).toString()
        }
        // Any other pair, including two different model types, counts as unequal here.
        return false
    }

}
