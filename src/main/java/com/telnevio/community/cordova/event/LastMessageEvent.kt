package com.telnevio.community.cordova.event

/**
 * The id of the last message a page has shown, read from its JSON ({"lastMessageId": ...}); it
 * holds no logic.
 */
class LastMessageEvent
constructor(val lastMessageId: String = "")
