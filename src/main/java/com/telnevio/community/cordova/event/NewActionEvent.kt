package com.telnevio.community.cordova.event

/**
 * Event carrying a page's new scene or linkage action as JSON text; it holds no logic.
 */
class NewActionEvent
constructor(val msg: String)
