package unnamed

import com.telnevio.aihomelib.model.GHMessage
import io.reactivex.subjects.PublishSubject

/**
 * The one subject that MessageInterface.loadMessages publishes each loaded message list on and
 * getMsgSubject hands out.
 */
object MessageBus {
    private val subject: PublishSubject<List<GHMessage?>?> = PublishSubject.create()

    @JvmStatic
    fun getInstance(): PublishSubject<List<GHMessage?>?> = subject
}
