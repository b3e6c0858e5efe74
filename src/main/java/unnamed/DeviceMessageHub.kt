package unnamed

import com.telnevio.aihomelib.manager.NsdpDiscoveryManager
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatusPkg
import com.telnevio.aihomelib.model.RecvMsg
import io.reactivex.subjects.PublishSubject
import java.security.SecureRandom
import java.util.Date

val managerClassName由来ThisType: String = NsdpDiscoveryManager::class.java.canonicalName
/**
 * A random int followed by the current time in millis, computed once at load; it is a var, so it
 * can be replaced later.
 */
var sessionId: String =
    Math.abs(SecureRandom().nextInt()).toString() + Date().time.toString()//sessionId随机数
val recvMsgList = arrayListOf<RecvMsg>()
/**
 * PublishSubject: subscribers only receive items published after they subscribe.
 */
val deviceStatusPublish: PublishSubject<GHDeviceStatusPkg> = PublishSubject.create()
val devicePropertyPublish: PublishSubject<GHDeviceProperty> = PublishSubject.create()
val devicePropertyUpdatePublish: PublishSubject<GHDeviceProperty> = PublishSubject.create()
