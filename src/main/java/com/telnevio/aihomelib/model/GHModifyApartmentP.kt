/*
 * Bundles an apartment name with province, city, area and a location id as optional values, each
 * null unless given.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHModifyApartmentP(
    var name: String? = null,
    var province: String? = null,
    var city: String? = null,
    var area: String? = null,
    var locationId: String? = null,
) : Serializable {

    /**
     * Fields appear in constructor order, each followed by a semicolon.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHModifyApartmentP")
            .append("\t")
            .append("name:" + name).append(";")
            .append("province:" + province).append(";")
            .append("city:" + city).append(";")
            .append("area:" + area).append(";")
            .append("locationId:" + locationId).append(";")
            .append(" ]")
            .toString()
    }
}
