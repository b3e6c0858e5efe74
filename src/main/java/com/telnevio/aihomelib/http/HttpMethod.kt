/*
 * Lists the five HTTP verbs a request can use: GET, POST, PUT, DELETE, PATCH.
 */
package com.telnevio.aihomelib.http

enum class HttpMethod {
    GET, POST, PUT, DELETE, PATCH
}
