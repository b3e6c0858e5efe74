package unnamed

import io.reactivex.disposables.Disposable

/**
 * Session-wide state: the serial number of the current apartment's gateway, null while the
 * apartment has none, and the subscriptions of the current session manager, which the next
 * manager disposes.
 */
object SessionGlobals {
    /**
     * The session's log tag.
     */
    const val logTag = "Session"

    private var gatewaySn: String? = null
    private var pushDisposable: Disposable? = null
    private var openPushDisposable: Disposable? = null
    private var userRemovedDisposable: Disposable? = null
    private var apartmentSnDisposable: Disposable? = null

    @JvmStatic
    fun getCurrentGatewaySn(): String? = gatewaySn

    @JvmStatic
    fun setCurrentGatewaySn(sn: String?) {
        gatewaySn = sn
    }

    @JvmStatic
    fun getPushDisposable(): Disposable? = pushDisposable

    @JvmStatic
    fun setPushDisposable(d: Disposable?) {
        pushDisposable = d
    }

    @JvmStatic
    fun getOpenPushDisposable(): Disposable? = openPushDisposable

    @JvmStatic
    fun setOpenPushDisposable(d: Disposable?) {
        openPushDisposable = d
    }

    @JvmStatic
    fun getUserRemovedDisposable(): Disposable? = userRemovedDisposable

    @JvmStatic
    fun setUserRemovedDisposable(d: Disposable?) {
        userRemovedDisposable = d
    }

    @JvmStatic
    fun getApartmentSnDisposable(): Disposable? = apartmentSnDisposable

    @JvmStatic
    fun setApartmentSnDisposable(d: Disposable?) {
        apartmentSnDisposable = d
    }
}
