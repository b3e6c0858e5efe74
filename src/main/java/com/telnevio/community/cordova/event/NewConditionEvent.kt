package com.telnevio.community.cordova.event

/**
 * Event carrying a page's new linkage condition as JSON text; it holds no logic.
 */
class NewConditionEvent
constructor(val msg: String)
