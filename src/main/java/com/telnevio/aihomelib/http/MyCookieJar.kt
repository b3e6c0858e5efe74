package com.telnevio.aihomelib.http

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies of the last response from each host in memory and sends them back on later
 * requests to that host.
 */
class MyCookieJar : CookieJar {
    private val cookieStore = HashMap<String, List<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore[url.host] = cookies
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return cookieStore[url.host]?.filter { it.expiresAt > now } ?: emptyList()
    }
}
