package unnamed

import com.telnevio.aihomelib.constant.GHErrorCode

/**
 * An API failure with the error code behind it. Built from a plain message it carries the shared
 * GHErrorCode.Unknown entry with that message set on it (the same shared-entry style as
 * GHErrorCode.parseError), so ApiException("") reads back an errorCode whose msg is "".
 */
class ApiException(message: String?, val errorCode: GHErrorCode) : RuntimeException(message) {

    constructor(errorCode: GHErrorCode) : this(errorCode.msg, errorCode)

    constructor(message: String?) : this(message, GHErrorCode.Unknown.apply { msg = message })
}
