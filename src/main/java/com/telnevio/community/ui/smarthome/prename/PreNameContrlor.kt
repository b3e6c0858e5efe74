/*
 * Supplies preset names for a naming screen, keyed by an integer type: 1021 selects room names and
 * 1022 selects scene names, each read from string resources of the given context. getItemsByType
 * dispatches to getRoomItems or getSceneItems, and getHeaderTitle builds the matching heading, so
 * both depend on the same type codes. Each call builds a new list from resources, so the names
 * follow the context's current locale.
 */
package com.telnevio.community.ui.smarthome.prename

import android.content.Context
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHSceneType
import unnamed.AppInfoUtils
import unnamed.NameItem

class PreNameContrlor(var context: Context) {

    // 1021: room names, 1022: scene names, anything else: no preset names
    fun getItemsByType(type: Int): List<NameItem> {
        // Starts as an empty list, so an unknown type returns an empty list rather than null.
        var list : List<NameItem> = ArrayList()
        when(type) {
            1021 -> list = getRoomItems()
            1022 -> list = getSceneItems()
        }
        return list
    }

    fun getHeaderTitle(type : Int) : String {
        // title also serves as the separator: it is one space when getLanguage returns "en" and
        // empty otherwise. Because the type text is appended to it, the English result also starts
        // with that space. For 1022 in English the result is a space, the scene string, a space
        // and the name string; in other languages the two strings are joined directly.
        var title = ""
        if (AppInfoUtils.getLanguage() == "en") {
            title += " "
        }
        val separator = title
        when(type) {
            1021 -> title += context.resources.getString(R.string.room_name)
            1022 -> title += context.getString(R.string.scene) + separator + context.getString(R.string.name)
            else -> title += context.getString(R.string.device_name)
        }
        return title
    }

    fun getRoomItems() : List<NameItem> {
        // Returns 21 room entries in a fixed order, each with the flag false.
        val items: MutableList<NameItem> = ArrayList()
        items.add(NameItem(context.getString(R.string.living_room), false))
        items.add(NameItem(context.getString(R.string.master_bedroom), false))
        items.add(NameItem(context.getString(R.string.bedroom), false))
        items.add(NameItem(context.getString(R.string.kitchen), false))
        items.add(NameItem(context.getString(R.string.dining_room), false))
        items.add(NameItem(context.getString(R.string.bath_room), false))
        items.add(NameItem(context.getString(R.string.study_room), false))
        items.add(NameItem(context.getString(R.string.rest_room), false))
        items.add(NameItem(context.getString(R.string.balcony), false))
        items.add(NameItem(context.getString(R.string.corridor), false))
        items.add(NameItem(context.getString(R.string.cellar), false))
        items.add(NameItem(context.getString(R.string.garden), false))
        items.add(NameItem(context.getString(R.string.hall), false))
        items.add(NameItem(context.getString(R.string.laundry), false))
        items.add(NameItem(context.getString(R.string.attic), false))
        items.add(NameItem(context.getString(R.string.office), false))
        items.add(NameItem(context.getString(R.string.storeroom), false))
        items.add(NameItem(context.getString(R.string.closet), false))
        items.add(NameItem(context.getString(R.string.foyer), false))
        items.add(NameItem(context.getString(R.string.porch), false))
        items.add(NameItem(context.getString(R.string.garage), false))
        return items
    }

    fun getSceneItems(): List<NameItem> {
        // Ten scene entries, each tying a display string to the GHSceneType passed as the third
        // argument, so a chosen name also carries its scene type.
        val items: MutableList<NameItem> =
            java.util.ArrayList()
        items.add(NameItem(context.getString(R.string.at_home), false, GHSceneType.AtHome))
        items.add(NameItem(context.getString(R.string.leaving), false, GHSceneType.OffHome))
        items.add(NameItem(context.getString(R.string.sleep), false, GHSceneType.Sleep))
        items.add(NameItem(context.getString(R.string.`fun`), false, GHSceneType.Play))
        items.add(NameItem(context.getString(R.string.reading), false, GHSceneType.Read))
        items.add(NameItem(context.getString(R.string.movie), false, GHSceneType.Media))
        items.add(NameItem(context.getString(R.string.wake_up), false, GHSceneType.GetUp))
        items.add(NameItem(context.getString(R.string.food), false, GHSceneType.Food))
        items.add(NameItem(context.getString(R.string.guest), false, GHSceneType.Meeting))
        items.add(NameItem(context.getString(R.string.other), false, GHSceneType.Other))
        return items
    }
}
