/*
 * Extension functions that turn the JSON text stored in cache rows back into model objects.
 * ZoneListDecoder and DeviceListDecoder parse the zone and device lists. Scene and property lists
 * go through decodeList, which splits a JSON array and hands the text of each element to a
 * JsonUtil decoder. Single scene and device rows decode their whole json at once.
 */
package com.telnevio.aihomelib.db

import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice
import com.telnevio.aihomelib.db.entry.DBGHScene
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties
import com.telnevio.aihomelib.model.DeviceListDecoder
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHPhysicalDevice
import com.telnevio.aihomelib.model.GHProperty
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.ZoneListDecoder
import com.telnevio.aihomelib.model.decodeGHPhysicalDevice
import com.telnevio.aihomelib.model.decodeGHProperty
import com.telnevio.aihomelib.model.decodeGHScene
import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

// A column that was never written gives null; a stored array that fails to parse gives an
// empty array.

fun DBApartment.toAreaList(): Array<GHDeviceZone>? = mZoneList?.let { ZoneListDecoder(it) }

/**
 * The catch in decodeList does not cover this path, so parse failures are left to
 * DeviceListDecoder.
 */
fun DBApartment.toDeviceList(): Array<GHDevice>? = mDeviceList?.let { DeviceListDecoder(it) }

fun DBApartment.toDeviceOftenList(): Array<GHDevice>? = mDeviceOftenList?.let { DeviceListDecoder(it) }

fun DBApartment.toSceneList(): Array<GHScene>? = decodeList(mSceneList) { JsonUtil.decodeGHScene(it) }

fun DBApartment.toSceneOftenList(): Array<GHScene>? = decodeList(mSceneOftenList) { JsonUtil.decodeGHScene(it) }

fun DBGHScene.toGHScene(): GHScene? = JsonUtil.decodeGHScene(json)

fun DBGHPhysicalDevice.toPhysicalDevices(): GHPhysicalDevice? = JsonUtil.decodeGHPhysicalDevice(json)

fun DBPhysicalDeviceProperties.toGHPhysicalDeviceProperties(): Array<GHProperty>? =
    decodeList(json) { JsonUtil.decodeGHProperty(it) }

// Elements that decode to null are left out.
private inline fun <reified T> decodeList(json: String?, decode: (String) -> T?): Array<T>? {
    // Returning before parsing keeps a column that was never written (null) apart from an empty
    // one (empty array).
    json ?: return null
    return try {
        val array = JSONArray(json)
        (0 until array.length()).mapNotNull { decode(array.get(it).toString()) }.toTypedArray()
    } catch (e: Exception) {
        e.printStackTrace()
        // Any exception, including one thrown by decode on a single element, discards the whole
        // list. An element that only decodes to null drops just itself: "[a, b]" with b
        // undecodable gives a one-element array.
        arrayOf()
    }
}
