package unnamed

import com.telnevio.aihomelib.model.GHPhoneAreaCode

/**
 * Shared plain ArrayList that is empty until something adds to it.
 */
val phoneAreaCodes = arrayListOf<GHPhoneAreaCode>()
