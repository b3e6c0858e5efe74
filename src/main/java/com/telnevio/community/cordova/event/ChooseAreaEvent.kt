/*
 * Immutable event whose only value is a chosen city name.
 */
package com.telnevio.community.cordova.event

class ChooseAreaEvent
constructor
(val cityName: String)
