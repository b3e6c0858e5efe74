/*
 * Builds a discovery message in an M-SEARCH request format, addressed to an ip:port host. toString
 * joins the header lines with CRLF and ends with a blank line. The constructor's sn argument fills
 * the MODEL field, while the sn property comes from a per-process counter.
 */
package com.telnevio.aihomelib.model

import unnamed.DeviceMessageHub

class SearchMsg(ipAddr: String, port:Int, sn:String) {
    var header: String = "M-SEARCH * HTTP/1.1"
    var st: String = "nsdp:all"
    var man: String = "nsdp:discover"
    var model: String = ""
    val usn: String = DeviceMessageHub.generateUsn()
    /**
     * This property hides the constructor's sn argument. It takes the shared counter's value and
     * then increments it, so the first message gets "0" and the next "1".
     */
    val sn: String = "${mSn++}"
    var host:String? = ""

    companion object {
        /**
         * Numbers the search messages this app sends, from 0.
         */
        private var mSn = 0
    }

    init {
        model = sn
        host = "$ipAddr:$port"
    }

    override fun toString(): String {
        return   "$header\r\n" +
                 "HOST: $host\r\n" +
                 "ST: $st\r\n" +
                 "MAN: $man\r\n" +
                 (if (model.isNotEmpty()) "MODEL:sn=$model\r\n" else "") +
                 "USN: $usn\r\n" +
                 "SN: $sn\r\n" +
                 "\r\n"
    }
}
