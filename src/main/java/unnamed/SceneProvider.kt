/*
 * Gives any holder of a GHScene three Observable operations on it: control, delete and save. Each
 * one does its work inside Observable.create, so gHScene is read only when the Observable is
 * subscribed. Each fails with ApiException if the scene has no id, and each sets the WebApi call's
 * disposable on the emitter, so disposing the outer stream disposes the request as well. Delete
 * and save then post refresh events and push Unit to AppSubjects.refreshSubject.
 */
package unnamed

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.controlScene
import com.telnevio.aihomelib.model.deleteScene
import com.telnevio.aihomelib.model.updateScene
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

interface SceneProvider {
    val gHScene: GHScene

    fun controlScene(): Observable<Unit> {
        return Observable.create { emitter ->
            val id = gHScene.id ?: return@create emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))

            // Unlike delete and save, control posts no refresh events.
            emitter.setDisposable(WebApi.controlScene(id)
                .subscribeToEmitter(emitter))
        }
    }

    fun deleteScene(): Observable<Unit> {
        return Observable.create { emitter ->
            val id = gHScene.id ?: return@create emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))

            emitter.setDisposable(WebApi.deleteScene(id)
                .subscribeForward(emitter) {
                    EventBus.getDefault().post(RefreshEvent(1))
                    // gHScene is read again here, so the zone id is whatever the scene holds when
                    // this block runs.
                    EventBus.getDefault().post(SceneZoneEvent(zoneId = gHScene.zoneId))
                    AppSubjects.refreshSubject.onNext(Unit)
                })
        }
    }

    /**
     * Sends every field of the current scene along with its id. The block passed to
     * subscribeForward casts the application context to BaseApplication, which throws if the
     * context is anything else. It then requests the scene list and discards the result.
     */
    fun saveScene(): Observable<Unit> {
        return Observable.create { emitter ->
            val id = gHScene.id ?: return@create emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))

            // Every field comes from the current scene.
            emitter.setDisposable(WebApi.updateScene(
                name = gHScene.name,
                icon = gHScene.icon,
                zoneId = gHScene.zoneId,
                protocol = gHScene.protocol_,
                actions = gHScene.actions,
                metadata = gHScene.metadata,
                zoneName = gHScene.zoneName,
                zoneEnable = gHScene.zoneEnable,
                sceneId = id,
            ).subscribeForward(emitter) {
                (AppContextHolder.appContext as BaseApplication).ghService
                    ?.getSceneListObservable(GHBoolEnum.No)
                    ?.subscribeIgnore()
                EventBus.getDefault().post(SceneZoneEvent(gHScene.zoneId))
                EventBus.getDefault().post(RefreshEvent(1))
                AppSubjects.refreshSubject.onNext(Unit)
            })
        }
    }
}
