/*
 * Immutable event whose only value is a bottom bar code string.
 */
package com.telnevio.community.cordova.event

class BottomBarChangeEvent
constructor(val code: String)
