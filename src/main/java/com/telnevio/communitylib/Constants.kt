/*
 * Exposes the service start action, the service class name and a limit of 50 as read-only
 * properties backed by private constants.
 */
package com.telnevio.communitylib

object Constants {
    val serviceStartAction: String get() = NC_SERVICE_START_ACTION
    val limit: Int get() = LIMIT
    val serviceClassName: String get() = NC_SERVICE_CLASS_NAME
    private const val LIMIT = 50
    private const val NC_SERVICE_START_ACTION =
        "com.telnevio.community.service.ACTION_NC_SERVICE_START"
    private const val NC_SERVICE_CLASS_NAME = "com.telnevio.community.service.NCService"
}
