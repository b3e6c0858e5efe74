/*
 * An enum of four certificate-type constants, with ordinals 0 to 3.
 */
package com.telnevio.communitylib.model

enum class CHCertificateType {
    CN,
    EN,
    CN_TW,
    BL
}
