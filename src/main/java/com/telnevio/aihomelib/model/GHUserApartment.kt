/*
 * Serializable apartment record whose nullable, constructor-defaulted fields describe a home
 * (name, gateway, zone count, location, family type, country) and which also acts as a
 * GHUserApartmentInterface. It hands that interface this same instance through ghUserApartment.
 * Its three RxJava Observable operations forward to the interface's default bodies, and toString
 * dumps every field in declaration order.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.service.impl.GHUserApartmentInterface
import io.reactivex.Observable
import java.io.Serializable

open class GHUserApartment(
    var id: String? = null, //关系id
    var apartmentName: String? = null, //房子名称
    var gatewaySn: String? = null, //网关SN号
    var zoneNum: Int? = null,
    var isDefault: Boolean? = null, //是默认房子
    var netStatus: GHBoolEnum? = null,
    var province: String? = null, //省
    var city: String? = null, //市
    var area: String? = null, //区/县
    var locationId: String? = null, //城区id
    var type: GHFamilyType? = null, //家庭类型
    var countryCode: String? = null, //Country code
    var countryName: String? = null
): GHUserApartmentInterface, Serializable {

    /**
     * Holds this very instance, so the interface works on the object itself rather than a copy.
     */
    override val ghUserApartment: GHUserApartment = this

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHUserApartment").append("\t")
            .append("id:${id}").append(";")
            .append("apartmentName:${apartmentName}").append(";")
            .append("gatewaySn:${gatewaySn}").append(";")
            .append("zoneNum:${zoneNum}").append(";")
            .append("isDefault:${isDefault}").append(";")
            .append("netStatus:${netStatus}").append(";")
            .append("province:${province}").append(";")
            .append("city:${city}").append(";")
            .append("area:${area}").append(";")
            .append("locationId:${locationId}").append(";")
            .append("type:${type}").append(";")
            .append("countryCode:${countryCode}").append(";")
            .append("countryName:${countryName}").append(";")
            .append(" ]")
        return sb.toString()
    }

    /**
     * The super<GHUserApartmentInterface> qualifier calls the default body declared in that
     * interface, so this override adds no behaviour of its own.
     */
    override fun fetchApartmentInfo(): Observable<GHUserApartment> = super<GHUserApartmentInterface>.fetchApartmentInfo()

    /**
     * This forwards the same way as fetchApartmentInfo, and the GHUserApartment it emits comes
     * from the interface's default implementation.
     */
    override fun saveApartment(): Observable<GHUserApartment> = super<GHUserApartmentInterface>.saveApartment()

    /**
     * This forwards as well, and its Observable<Unit> carries no value beyond Unit.
     */
    override fun unbindApartment(): Observable<Unit> = super<GHUserApartmentInterface>.unbindApartment()
}
