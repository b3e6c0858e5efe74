/*
 * Wraps operations on the implementing type's family as cold Observables. Each public extension
 * defers to a private emit function that runs only when subscribed. That function reads the family
 * id and either errors with an ApiException carrying a localized message, or passes a WebApi
 * call's results into the emitter via subscribeToEmitter. Every new subscription repeats the id
 * check and the WebApi call.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHFamilyInfo
import com.telnevio.aihomelib.model.changeApartmentRoot
import com.telnevio.aihomelib.model.deleteFamily
import com.telnevio.aihomelib.model.updateFamily

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

interface FamilyHolder {
    val gHFamilyInfo: GHFamilyInfo

    /**
     * Members are extensions on FamilyHolder, so callers must import them from this object to use
     * them.
     */
    object FamilyActions {
        fun FamilyHolder.changeApartmentRoot(): Observable<Unit> {
            // The lambda runs per subscription, not when this method is called.
            return Observable.create<Unit> {
                emitChangeApartmentRoot(it)
            }
        }

        private fun FamilyHolder.emitChangeApartmentRoot(emitter: ObservableEmitter<Unit>) {
            // The id is read at subscription time, so the latest gHFamilyInfo is used.
            val familyId = gHFamilyInfo.id

            if (familyId == null) {
                // If no app context is set, the exception message is null.
                emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
                return
            }

            WebApi.changeApartmentRoot(familyId)
                    .subscribeToEmitter(emitter)
        }

        fun FamilyHolder.deleteFamily(): Observable<Unit> {
            return Observable.create<Unit> {
                emitDeleteFamily(it)
            }
        }

        private fun FamilyHolder.emitDeleteFamily(emitter: ObservableEmitter<Unit>) {
            val familyId = gHFamilyInfo.id

            if (familyId == null) {
                emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
                return
            }

            WebApi.deleteFamily(familyId)
                    .subscribeToEmitter(emitter)
        }

        fun FamilyHolder.updateFamily(): Observable<Unit> {
            return Observable.create<Unit> {
                emitUpdateFamily(it)
            }
        }

        private fun FamilyHolder.emitUpdateFamily(emitter: ObservableEmitter<Unit>) {
            val familyId = gHFamilyInfo.id

            if (familyId == null) {
                emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
                return
            }

            // Sends the holder's current zone permission list together with the id.
            WebApi.updateFamily(this.gHFamilyInfo.smarthomeZonePermissionList, familyId)
                    .subscribeToEmitter(emitter)
        }
    }
}
