/*
 * Starts the app's two services after a short delay through one shared manager that keeps the
 * context it was first built with. Each delayed call posts to a Handler, which after 100 ms points
 * the service intent at this app's package and starts it, printing any failure instead of
 * throwing.
 */
package com.telnevio.aihomelib.service

import android.content.Context
import android.os.Handler

class GHServiceManager private constructor(private val context: Context) {

    fun startNsdpServiceDelayed() {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread.
        val timer = Handler()
        timer.postDelayed({ startNsdpService(this) }, 100)
    }

    fun startGHServiceDelayed() {
        val timer = Handler()
        timer.postDelayed({ startGHService(this) }, 100)
    }

    companion object {

        /**
         * The context from the first non-null getInstance call stays in use for all later calls.
         */
        private var instance: GHServiceManager? = null

        // Returns the held instance when there is one, otherwise a new manager, which is kept
        fun getInstance(context: Context?): GHServiceManager? {
            if (context == null) return null
            instance?.let { return it }
            return GHServiceManager(context).also { instance = it }
        }

        private fun startNsdpService(instance: GHServiceManager) {
            try {
                val service = GHNsdpService.serviceIntent
                // Limits the intent to this app's package so it resolves only to a service here.
                service.setPackage(instance.context.packageName)
                instance.context.startService(service)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        private fun startGHService(instance: GHServiceManager) {
            try {
                val service = GHService.serviceIntent
                service.setPackage(instance.context.packageName)
                instance.context.startService(service)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
