/*
 * Groups the NSDP service name, a default timeout of 2000 and a process-wide subject for received
 * messages.
 */
package unnamed

import com.telnevio.aihomelib.model.RecvMsg
import io.reactivex.subjects.PublishSubject

object NsdpServiceConstants {
    val NAME: String = "GHNsdpService"
    val DEFAULT_TIMEOUT_MS: Long = 2000L
    val messageSubject: PublishSubject<RecvMsg> = PublishSubject.create()
}
