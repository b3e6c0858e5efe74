/*
 * Process-wide mutable list of phone area codes, empty until some caller fills it.
 */
package unnamed

import com.telnevio.aihomelib.model.GHPhoneAreaCode

object PhoneAreaCodes {
    @JvmStatic
    val phoneAreaCodes = arrayListOf<GHPhoneAreaCode>()
}
