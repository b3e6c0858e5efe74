package com.telnevio.community.event

/**
 * Whether the main screen's bottom bar shows: a page says so when it becomes (or stops being) a
 * root page; it holds no logic.
 */
class BottomBarEvent
constructor(val show: Boolean)
