package com.telnevio.community.cordova.event

/**
 * A page's request for status-bar text colour, read from its JSON ({"isWhite": true} asks for
 * white text on a dark bar); it holds no logic.
 */
class ChangeStatusBarEvent
constructor(val isWhite: Boolean = false)
