package unnamed

import com.telnevio.aihomelib.model.GHMessage
import io.reactivex.subjects.PublishSubject

/**
 * The app-wide stream of loaded message lists (MessageInterface.loadMessages publishes, screens
 * subscribe through getMsgSubject). Subscribers only see lists published after they subscribe.
 */
object MessageBus {
    private val subject: PublishSubject<List<GHMessage?>?> = PublishSubject.create()

    @JvmStatic
    fun getInstance(): PublishSubject<List<GHMessage?>?> = subject
}
