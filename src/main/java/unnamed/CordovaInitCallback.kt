package unnamed

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import org.apache.cordova.CordovaInterfaceImpl

/**
 * The Cordova interface of a page host. Every message the web view posts (onPageStarted,
 * onPageFinished, onReceivedError, exit...) also goes to the host activity when it is a
 * MessageListener; Cordova's own handling (exit finishes the activity) follows.
 */
class CordovaInitCallback(activity: Activity?) : CordovaInterfaceImpl(activity as AppCompatActivity) {

    fun interface MessageListener {
        fun onMessage(id: String, data: Any?)
    }

    override fun onMessage(id: String?, data: Any?): Any? {
        val host = activity
        if (id != null && host is MessageListener) {
            host.onMessage(id, data)
        }
        return super.onMessage(id, data)
    }
}
