/*
 * Starts and stops NCService for the app through one shared manager. getOrCreate hands out the
 * first instance it built, scheduleStart posts the start 100 ms later, and the delayed call sends
 * an intent limited to the app's own package. It sets started only if startService does not throw.
 * stopService sends the same kind of intent but leaves started alone, so callers reset it
 * themselves.
 */
package com.telnevio.communitylib.service

import android.content.Context
import android.content.Intent
import android.os.Handler

/**
 * 后台服务模块启动管理器
 */
class NCServiceManager(private val appContext: Context) {

    /**
     * Becomes true only after startService returns without an exception; nothing in this class
     * sets it back to false.
     */
    var started = false

    companion object {
        private fun startServiceNow(linkMgr: NCServiceManager) {
            try {
                val serviceIntent = NCService.newServiceIntent()
                serviceIntent.`package` = linkMgr.appContext.packageName
                linkMgr.appContext.startService(serviceIntent)
                linkMgr.started = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private var instance: NCServiceManager? = null

        /**
         * Returns null when context is null. The first manager made is kept and handed out after.
         */
        fun getOrCreate(context: Context?): NCServiceManager? {
            if (context == null) return null
            // A later call with another context still gets the first manager, which keeps the
            // context it was built with.
            instance?.let { return it }
            return NCServiceManager(context).also { instance = it }
        }
    }

    fun scheduleStart() {
        // The no-argument Handler uses the calling thread's Looper, so scheduleStart has to run on
        // a thread that has one.
        val handler = Handler()
        handler.postDelayed({
            startServiceNow(this)
        }, 100L)
    }

    fun stopService() {
        val serviceIntent = NCService.newServiceIntent()
        serviceIntent.`package` = appContext.packageName
        appContext.stopService(serviceIntent)
    }

}
