package com.telnevio.community.cordova.event

/**
 * The version of a web package, as its version.txt gives it ({"versionCode": 12}); 0 when the
 * file names none.
 */
class WebVersion
constructor(val versionCode: Int = 0)
