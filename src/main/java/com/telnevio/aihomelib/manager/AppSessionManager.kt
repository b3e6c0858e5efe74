/*
 * Holds the signed-in session: the token, user info, app config, the apartment list, the current
 * apartment and its gateway serial, and it loads that apartment's cached zones, devices and scenes
 * into a GHDeviceManager. Building an instance stores the login result and replaces the push,
 * open-push, user-removed and gateway-serial subscriptions kept in SessionGlobals, so only the
 * newest manager receives those events. Apartment changes go through setCurrentApartment, which
 * also sets the apartment id on WebApi, and each change is written to the database as a
 * DBApartment row. logOut undoes the session state and stops the push service.
 */
package com.telnevio.aihomelib.manager

import android.annotation.SuppressLint
import android.content.Context
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.removeFromDB
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.db.setDBRWEnable
import com.telnevio.aihomelib.db.toAreaList
import com.telnevio.aihomelib.db.toDeviceList
import com.telnevio.aihomelib.db.toDeviceOftenList
import com.telnevio.aihomelib.db.toSceneList
import com.telnevio.aihomelib.db.toSceneOftenList
import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBUserInfo
import com.telnevio.aihomelib.db.model.DBApartmentDao
import com.telnevio.aihomelib.gen.GHPayload
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHAppConfig
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.aihomelib.model.encodeGHUserApartment
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.communitylib.model.ObjectModel
import org.greenrobot.eventbus.EventBus
import unnamed.AppContextHolder
import unnamed.DataSyncHelper
import unnamed.GatewayChangedEvent
import unnamed.PushEvents
import unnamed.SessionGlobals
import unnamed.ValuePair

/**
 * 管理Token信息
 * 管理当前控制小区
 * 管理用户信息
 * 管理APP配置信息
 * 管理设备信息
 */
@SuppressLint("CheckResult")
open class AppSessionManager(ctx: Context, loginResult: GHLoginResult) {
    val context = ctx
    val deviceManager = GHDeviceManager(context)
    val dataSyncHelper = DataSyncHelper(context)

    /**
     * Shared list that updateApartments replaces wholesale and clearApartments empties;
     * switchApartment updates the isDefault flags of its entries in place.
     */
    val apartments = ArrayList<GHUserApartment>()

    /**
     * Kept in step with WebApi authorization by setToken.
     */
    private var token: String? = null
    var appConfig: GHAppConfig? = null
        private set

    /**
     * Set only by onGatewayChanged and cleared by switchApartment and logOut, so a
     * GatewayChangedEvent is posted at most once until one of those clears it.
     */
    private var currentGwSn: String? = null

    var currentApartment: GHUserApartment? = null
        private set
    var userInfo: GHUserInfo? = null
        private set

    companion object {

        private fun onPushEvent(sessionManager: AppSessionManager, payload: GHPayload) {
            Logger.d("PushEvent", payload.toString())
            sessionManager.handlePayload(payload)
        }

        private fun onOpenPushEvent(ctx: Context, payload: GHPayload) {
            Logger.d("OpenPushEvent", payload.toString())
            (AppContextHolder.appContext as BaseApplication).ghService?.dispatch(
                payload,
                ctx
            )
        }

        @SuppressLint("CheckResult")
        private fun onUserRemoved(sessionManager: AppSessionManager, unit: Unit) {
            Logger.e(SessionGlobals.logTag, "UserRemoved, ClearData!!!")
            sessionManager.resetDeviceState()
            (AppContextHolder.appContext as BaseApplication).ghService?.getApartments()
                ?.subscribe(::onSyncNext, ::onSyncError, ::onSyncComplete)
        }

        private fun onSyncNext(value: ValuePair<Array<GHUserApartment>, GHSaasListResult>) {

        }

        private fun onSyncError(e: Throwable) {
        }

        private fun onSyncComplete() {
            // Reached only when the apartment stream completes; an error goes to onSyncError and
            // emits nothing.
            GHServiceEvents.resetSubject.onNext(Unit)
        }

        private fun onGatewayChanged(sessionManager: AppSessionManager, sn: String?) {
            // An event is posted only when the serial equals the current apartment id and no
            // serial has been recorded yet; later matching serials are ignored.
            if (sn == sessionManager.currentApartment?.id && sessionManager.currentGwSn == null) {
                sessionManager.currentGwSn = sn
                val event = GatewayChangedEvent(false)
                EventBus.getDefault().post(event)
            }
        }
    }

    fun logOut(clearAll: Boolean = false) {
        Logger.info(SessionGlobals.logTag, "App Do Logout!!!")
        // Stored login data is cleared first, then in-memory apartments and devices, and database
        // access is turned off before the token is cleared.
        SharePreferenceUtils.clearLoginInfo(clearAll)
        clearApartments()
        resetDeviceState()
        setDBRWEnable(context, false)
        userInfo = null
        setToken(null)
        WebApi.requireInstance().clearSession()
        currentGwSn = null
        (AppContextHolder.appContext as BaseApplication).stopPushService()
    }

    init {
        setDBRWEnable(context, true)
        userInfo = loginResult.userInfo
        val token = loginResult.tokenInfo?.token
        setToken(token)

        // dispose subscriptions left over from a previous session
        SessionGlobals.getPushDisposable()?.let { s3 ->
            if (!s3.isDisposed)
                SessionGlobals.getPushDisposable()?.dispose()
        }
        SessionGlobals.getOpenPushDisposable()?.let { s3 ->
            if (!s3.isDisposed)
                s3.dispose()
        }
        SessionGlobals.getUserRemovedDisposable()?.let { s3 ->
            if (!s3.isDisposed)
                SessionGlobals.getUserRemovedDisposable()?.dispose()
        }
        SessionGlobals.getApartmentSnDisposable()?.let { s3 ->
            if (!s3.isDisposed)
                SessionGlobals.getApartmentSnDisposable()?.dispose()
        }
        // The new disposables are stored globally so that the next manager's init can dispose
        // them; the handlers receive this instance explicitly.
        SessionGlobals.setPushDisposable(PushEvents.pushSubject.subscribe { payload: GHPayload ->
            onPushEvent(this@AppSessionManager, payload)
        })
        SessionGlobals.setOpenPushDisposable(PushEvents.openPushSubject.subscribe { payload: GHPayload ->
            onOpenPushEvent(ctx, payload)
        })
        SessionGlobals.setUserRemovedDisposable((GHServiceEvents.connectSubject.subscribe {
            onUserRemoved(this@AppSessionManager, it)
        }))
        SessionGlobals.setApartmentSnDisposable(GHServiceEvents.snSubject.subscribe {
            onGatewayChanged(this@AppSessionManager, it)
        })
    }

    open fun handlePayload(payload: GHPayload) {
        // The base class handles no payloads, so every push event throws here unless a subclass
        // overrides this.
        throw NullPointerException()
    }

    fun saveRcsToken(token: String?) {
        // Unlike setRcsToken, this also persists the token.
        setRcsToken(token)
        SharePreferenceUtils.setRcsToken(token)
    }

    fun getToken(): String? {
        return token
    }

    fun updateToken(token: GHToken?) {
        // The token string goes to the field and WebApi, while the whole GHToken is persisted.
        setToken(token?.token)
        SharePreferenceUtils.setToken(token)
    }

    fun bindGatewaySn(mSn: String) {
        val apartment = currentApartment
        // The serial is recorded and saved only if the current apartment already has a gateway
        // serial; otherwise the global serial is cleared and nothing is saved.
        if (apartment?.gatewaySn != null) {
            SessionGlobals.setCurrentGatewaySn(mSn)
            val dbApartment = DBApartment(apartment.id, null)
            // The serial is kept in the row's extra field, which loadApartment later reads back.
            dbApartment.extra = mSn
            saveToDB(dbApartment)
        } else {
            SessionGlobals.setCurrentGatewaySn(null)
        }
    }

    fun setRcsToken(token: String?) {
        RCSApi.instance.accessToken = token
    }

    fun setToken(token: String?) {
        this.token = token
        WebApi.requireInstance().authorization = token
    }

    fun setAppConfig(config: GHAppConfig?) {
        this.appConfig = config
    }

    fun setCurrentApartment(apartment: GHUserApartment?) {
        currentApartment = apartment
        WebApi.requireInstance().apartmentId = apartment?.id
    }

    fun switchApartment(apartment: GHUserApartment) {
        SessionGlobals.setCurrentGatewaySn(null)
        currentGwSn = null
        // Only rows whose flag changes are saved: the chosen apartment is marked default and any
        // other default entry is unmarked.
        for (i in apartments) {
            if (i.id == apartment.id) {
                i.isDefault = true
                saveToDB(
                    DBApartment(
                        i.id,
                        JsonUtil.encodeGHUserApartment(i).toString()
                    )
                )
            } else if (i.isDefault == true) {
                i.isDefault = false
                saveToDB(
                    DBApartment(
                        i.id,
                        JsonUtil.encodeGHUserApartment(i).toString()
                    )
                )
            }
        }
        setCurrentApartment(apartment)
        // Saved again from currentApartment, which also covers an apartment that is not in the
        // list.
        currentApartment?.let {
            saveToDB(
                DBApartment(
                    it.id,
                    JsonUtil.encodeGHUserApartment(it).toString()
                )
            )
        }
        // Devices then come from the cached row for the new apartment, with no network call.
        loadApartmentDevices(apartment)
    }

    fun loadApartmentDevices(apartment: GHUserApartment) {
        val dbApartment = fetchModel(
            DBApartment::class.java,
            DBApartmentDao.Properties.MApartmentId.eq(apartment.id)
        )
        // A missing row yields null, which loadApartment turns into a device-state reset.
        loadApartment(dbApartment)
    }

    fun saveApartmentSn(sn: String?, id: String?) {
        // A null serial clears the gateway serial and device lists before the row is saved without
        // a serial.
        if (sn == null) {
            resetDeviceState()
            saveToDB(DBApartment(id, null))
        } else {
            val dbApartment = DBApartment(id, null)
            dbApartment.extra = sn
            SessionGlobals.setCurrentGatewaySn(sn)
            saveToDB(dbApartment)
        }

    }

    fun updateApartments(list: MutableList<GHUserApartment>?) {
        list ?: return
        val toAdd = ArrayList<GHUserApartment>()
        val toUpdate = ArrayList<GHUserApartment>()

        // The old entries are copied before apartments is refilled, so the comparison below still
        // sees them.
        val iterator = ArrayList<GHUserApartment>()
        for (i in apartments) {
            iterator.add(i)
        }
        apartments.clear()
        apartments.addAll(list)

        //compare the old apartments with the new list
        for (i in iterator) {
            var find: GHUserApartment? = null
            for (j in list) {
                if (j.id == i.id) {
                    find = j
                    break
                }
            }
            if (find == null) {
                toAdd.add(i)
            } else if (!ObjectModel.isEqual(find, i)) {
                toUpdate.add(find)
            } else {
                // This removes from the caller's list, not from apartments, which already holds a
                // full copy.
                list.remove(find)
            }
        }

        for (i in toAdd) {
            // Old apartments missing from the new list are deleted from the database; if one was
            // current, the selection and device state are cleared.
            if (i.id == currentApartment?.id) {
                setCurrentApartment(null)
                resetDeviceState()
            }
            removeFromDB(DBApartment(i.id, null))
        }
        for (i in toUpdate) {
            saveToDB(DBApartment(i.id, JsonUtil.encodeGHUserApartment(i).toString()))
        }
        for (i in list) {
            saveToDB(DBApartment(i.id, JsonUtil.encodeGHUserApartment(i).toString()))
        }

        // The current apartment is swapped for the same-id object from the new list, or becomes
        // null if it is gone; with no current apartment, the first entry is chosen.
        if (currentApartment != null) {
            var newApartment: GHUserApartment? = null
            for (i in apartments) {
                if (i.id == currentApartment?.id) {
                    newApartment = i
                    break
                }
            }
            setCurrentApartment(newApartment)
        } else {
            setCurrentApartment(apartments.firstOrNull())
        }

        // The resulting current apartment is always flagged default and saved, whichever branch
        // chose it.
        currentApartment?.isDefault = true
        currentApartment?.let {
            saveToDB(DBApartment(it.id, JsonUtil.encodeGHUserApartment(it).toString()))
        }
    }

    fun saveUserInfo(it: GHUserInfo) {
        userInfo = it
        it.apply {
            // The mail is used when loginName is null; the chosen name is also set as the WebApi
            // request prefix.
            val name = if (loginName != null)
                loginName
            else
                mail
            saveToDB(DBUserInfo(nickName, name, avatar, null, null, null, null))
            WebApi.requireInstance().requestPrefix = name
        }
    }

    fun onVersionInfo(info: GHVersionInfo) {

    }

    fun clearApartments() {
        apartments.clear()
    }

    fun resetDeviceState() {
        SessionGlobals.setCurrentGatewaySn(null)
        deviceManager.clearAll()
    }

    fun loadApartment(apartment: DBApartment?) {
        // With no cached row, the gateway serial and device lists are cleared.
        if (apartment == null) {
            resetDeviceState()
            return
        }
        SessionGlobals.setCurrentGatewaySn(apartment.extra)
        val toAreaList = apartment.toAreaList()
        val toDeviceList = apartment.toDeviceList()
        val toDeviceOftenList = apartment.toDeviceOftenList()
        val toSceneList = apartment.toSceneList()
        val toSceneOftenList = apartment.toSceneOftenList()
        // A missing area list becomes an empty array, while device and scene lists are passed on
        // as returned; GHBoolEnum.No fills the full lists and Yes fills the frequent ones.
        deviceManager.refreshZone(toAreaList ?: emptyArray(), true)
        deviceManager.refreshDeviceList(null, toDeviceList, GHBoolEnum.No, true)
        deviceManager.refreshDeviceList(null, toDeviceOftenList, GHBoolEnum.Yes, true)
        deviceManager.refreshSceneList(toSceneList, GHBoolEnum.No, true)
        deviceManager.refreshSceneList(toSceneOftenList, GHBoolEnum.Yes, true)
    }
}
