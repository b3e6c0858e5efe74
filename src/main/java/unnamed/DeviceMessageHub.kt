package unnamed

import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatusPkg
import com.telnevio.aihomelib.model.RecvMsg
import io.reactivex.subjects.PublishSubject
import java.security.SecureRandom
import java.util.Date

object DeviceMessageHub {
    /**
     * The canonical name of NsdpDiscoveryManager, used as its log tag.
     */
    val managerClassName: String = "com.telnevio.aihomelib.manager.NsdpDiscoveryManager"
    /**
     * A random int followed by the current time in millis, computed once at load; it is a var, so it
     * can be replaced later.
     */
    var sessionId: String =
        Math.abs(SecureRandom().nextInt()).toString() + Date().time.toString()//sessionId随机数
    val receivedMessages = arrayListOf<RecvMsg>()
    /**
     * PublishSubject: subscribers only receive items published after they subscribe.
     */
    val deviceStatusSubject: PublishSubject<GHDeviceStatusPkg> = PublishSubject.create()
    val devicePropertySubject: PublishSubject<GHDeviceProperty> = PublishSubject.create()
    val devicePropertyUpdateSubject: PublishSubject<GHDeviceProperty> = PublishSubject.create()

    /**
     * The USN that this app's NSDP search messages carry: the session id above.
     */
    fun generateUsn(): String = sessionId
}
