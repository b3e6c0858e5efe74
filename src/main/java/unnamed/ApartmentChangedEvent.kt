package unnamed

/**
 * The current apartment changed. Data refreshes post it (sticky) with false; MainActivity, the
 * sticky subscriber, checks the smart-home configuration, removes it and posts it again with true,
 * which the tabs take as "changed: reload". A screen that switched the apartment itself posts true.
 * The one flag is read under three names by the subscribers.
 */
class ApartmentChangedEvent(val isChanged: Boolean) {
    fun isConsumed(): Boolean = isChanged

    fun needRefresh(): Boolean = isChanged
}
