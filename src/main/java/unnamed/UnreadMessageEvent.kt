package unnamed

/**
 * There are unread messages; the home tab shows its unread mark.
 */
class UnreadMessageEvent
