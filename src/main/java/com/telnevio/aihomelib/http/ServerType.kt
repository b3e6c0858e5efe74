/*
 * Enumerates four server kinds: Saas, Gateway, RCS, and Other.
 */
package com.telnevio.aihomelib.http

enum class ServerType {
    Saas,
    Gateway,
    RCS,
    Other
}
