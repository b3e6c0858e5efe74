/*
 * Collects three alternative ways to locate a weather query: city, locationId, or a longitude and
 * latitude pair. All four are nullable strings defaulting to null, so the class itself enforces
 * neither that one is set nor any numeric range; toString lists them in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**获取天气情况
 *
 */
open class GHGetWeatherP (

    /**根据城市查询天气
     * @see 城市搜素仅保证全国的城市
     */
    var city :String? = null,

    /**
     * 地区ID
     * @see 可以从GHGetCityInfoR.cityID 中查询到
     */
    var locationId :String? = null,

    /**
     * longitude
     * @see 经度，范围-180～180，负数表示西经，正数表示东经
     * 经度需要与纬度同时出现
     */
    var longitude :String? = null,

    /**
     * latitude
     * @see 纬度，范围-90～90，负数表示南纬，正数表示北纬
     */
    var latitude :String? = null

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHGetWeatherP").append("\t")
            append("city:" + city).append(";")
            append("locationId:" + locationId).append(";")
            append("longitude:" + longitude).append(";")
            append("latitude:" + latitude).append(";")
            append(" ]")
        }.toString()
    }
}
