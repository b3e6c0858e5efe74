package unnamed

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHScene
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * Exposes a scene so the actions below can work on its id and fields.
 */
interface SceneProvider {
    val gHScene: GHScene

    object SceneActions {
        @JvmStatic
        fun SceneProvider.controlScene(): Observable<Unit> {
            // Observable.create is cold, so the call runs on each subscription. A scene without an
            // id fails at once without calling the server.
            return Observable.create { emitter ->
                val id = gHScene.id ?: return@create emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))

                com.telnevio.aihomelib.model.controlScene(WebApi, id)
                    .subscribeToEmitter(emitter)
            }
        }

        @JvmStatic
        fun SceneProvider.deleteScene(): Observable<Unit> {
            return Observable.create { emitter ->
                val id = gHScene.id ?: return@create emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))

                com.telnevio.aihomelib.model.deleteScene(WebApi, id)
                    .subscribeForward(emitter) {
                        // After a delete, listeners get a refresh event, then a zone event for the
                        // scene's zone, then the shared refresh subject.
                        EventBus.getDefault().n(RefreshEvent(1))
                        EventBus.getDefault().n(SceneZoneEvent(zoneId = gHScene.zoneId))
                        AppSubjects.refreshSubject().publish(Unit)
                    }
            }
        }

        @JvmStatic
        fun SceneProvider.updateScene(): Observable<Unit> {
            return Observable.create { emitter ->
                val id = gHScene.id ?: return@create emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))

                // type is passed as null, and every other field comes from the current scene.
                com.telnevio.aihomelib.model.updateScene(
                    api = WebApi,
                    type = null,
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
                        ?.getSceneList(isApiRefresh = GHBoolEnum.No)
                        ?.subscribeAndIgnore()
                    // The same three notifications as after a delete, with the first two in the
                    // reverse order.
                    EventBus.getDefault().n(SceneZoneEvent(gHScene.zoneId))
                    EventBus.getDefault().n(RefreshEvent(1))
                    AppSubjects.refreshSubject().publish(Unit)
                }
            }
        }
    }
}
