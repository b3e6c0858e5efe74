package unnamed

/**
 * Task codes of the link pages in the app configuration (GHLinkPageConfiguration.taskCode).
 */
enum class TaskCode(val value: String) {
    MALL("MALL"),
    SIGN("SIGN"),
    VIP_POINTS("VIP_POINTS"),
    VIP_GROWTH("VIP_GROWTH"),
    COUPONS("COUPONS"),
    COLLECTION_PAGE("COLLECTION_PAGE"),
    BROWSING_HISTORY("BROWSING_HISTORY"),
}
