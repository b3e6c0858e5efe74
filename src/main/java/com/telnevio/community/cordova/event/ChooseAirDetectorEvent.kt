package com.telnevio.community.cordova.event

/**
 * The air detector a page chose to show on the home card, read from its JSON
 * ({"defaultAirDetectorId": ...}); it holds no logic.
 */
class ChooseAirDetectorEvent
constructor(val defaultAirDetectorId: String = "")
