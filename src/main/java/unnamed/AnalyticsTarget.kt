/*
 * Sends analytics to NzAnalyticsSDK for an implementing target. identifyUser gives the SDK a
 * profile and a list of identities. trackEvent turns a key-value map into one event. Three key
 * arrays, built from BuriedConstants.a, sort events by name: names in A or B get a fixed pair of
 * extra properties, and names in C are sent without the app version.
 */
package unnamed

import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.utils.BuriedConstants
import io.braderix.analytics.sdk.NzAnalyticsSDK
import io.braderix.analytics.sdk.model.NzIdentity
import io.braderix.analytics.sdk.model.NzProfile

interface AnalyticsTarget {
    /**
     * Attached to every event whose name is outside the C array.
     */
    val appVersion: String

    /**
     * identifyUser calls this after the profile is set and before the identities reach the SDK.
     */
    fun prepareTracking()

    /** The name the screens track their events by (AnalyticsHelper.trackEvent on this target). */
    fun trackEvent(map: HashMap<String, Any>, isFromBaseActivity: Boolean) = AnalyticsHelper.trackEvent(this, map, isFromBaseActivity)

    object AnalyticsHelper {
        @JvmStatic
        fun getTrackedKeysA(target: AnalyticsTarget) = BuriedConstants.a.run {
            arrayOf(
                z(),
                B(),
                D(),
                A(),
                y(),
                C(),
                E(),
                F(),
            )
        }

        @JvmStatic
        fun getTrackedKeysB(target: AnalyticsTarget) = BuriedConstants.a.run {
            arrayOf(
                M(),
                N(),
                K(),
                Q(),
                P(),
                O(),
                L(),
                I(),
                e1(),
            )
        }

        @JvmStatic
        fun getTrackedKeysC(target: AnalyticsTarget) = BuriedConstants.a.run {
            arrayOf(
                G(),
                H(),
                S(),
                x(),
            )
        }

        @JvmStatic
        fun identifyUser(target: AnalyticsTarget, mUserInfo: GHUserInfo) {
            NzProfile().apply {
                setName(mUserInfo.name)
                // Email and birthday are always sent empty; only name and phone come from the user
                // info.
                setEmail("")
                setBirthday("")
                setPhone(mUserInfo.mobilePhone)
            }.also {
                NzAnalyticsSDK.getInstance().setProfile(it)
            }

            val ids = mutableListOf<NzIdentity?>()
            ids.add(
                NzIdentity(
                    BuriedConstants.a.z0(),
                    mUserInfo.mobilePhone,
                ),
            )

            // A missing open id or union id is replaced by getEmptyId, so the list always holds
            // three identities.
            val openId = mUserInfo.wechatOpenid ?: getEmptyId(target)
            ids.add(
                NzIdentity(
                    BuriedConstants.a.j1(),
                    openId,
                ),
            )
            val uniId = mUserInfo.wechatUnionId ?: getEmptyId(target)
            ids.add(
                NzIdentity(
                    BuriedConstants.a.k1(),
                    uniId,
                ),
            )
            target.prepareTracking()
            NzAnalyticsSDK.getInstance().setIdentities(ids)
        }

        @JvmStatic
        fun trackEvent(target: AnalyticsTarget, map: HashMap<String, Any>, isFromBaseActivity: Boolean) {
            val name_class = BuriedConstants.a.U()
            // If the name key is missing, the event is still built, named by the string "null"
            // that toString gives for null.
            val event = AnalyticsEvent(map[name_class].toString())
            val value = map[name_class]
            // A is checked first, so a name found in both A and B gets the A pair.
            if (value in getTrackedKeysA(target)) {
                event.put(BuriedConstants.a.A0(), BuriedConstants.a.B0())
                event.put(BuriedConstants.a.D0(), BuriedConstants.a.E0())
            } else if (value in getTrackedKeysB(target)) {
                event.put(BuriedConstants.a.A0(), BuriedConstants.a.C0())
                event.put(BuriedConstants.a.D0(), BuriedConstants.a.F0())
            }
            val keys = map.keys
            // keys is a live view, so this removal also deletes the entry from the caller's map.
            keys.remove(BuriedConstants.a.U()) // Exclude event_name

            for (k in keys) {
                val v = map[k]
                // Values of any other type, such as Double or nested maps, are dropped without
                // notice.
                when (v) {
                    is String -> event.put(k, v)
                    is Long -> event.put(k, v)
                    is Boolean -> event.put(k, v)
                    is Int -> event.put(k, v)
                    else -> {
                    }
                }
            }
            if (isFromBaseActivity) {
                event.put(BuriedConstants.a.f(), Constants.a.o())
            }

            // Uses value, which was read before the key was removed.
            if (value !in getTrackedKeysC(target)) {
                event.put(BuriedConstants.a.V0(), target.appVersion)
            }
            NzAnalyticsSDK.getInstance().onEvent(event)
        }

        @JvmStatic
        fun flush(target: AnalyticsTarget) {
            NzAnalyticsSDK.getInstance().flush()
        }

        @JvmStatic
        fun getEmptyId(target: AnalyticsTarget) = ""
    }
}
