/*
 * Immutable event whose only value is an integer status code.
 */
package com.telnevio.community.cordova.event

class FinishEvent
constructor
(val status: Int)
