package com.telnevio.aihomelib

import android.app.Application
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.http.YSApi
import com.telnevio.aihomelib.service.GHNsdpService
import com.telnevio.aihomelib.service.GHService
import unnamed.AppContextHolder

/**
 * The library's Application: it holds the application context, builds the HTTP clients and keeps
 * the bound services. A subclass starts its services in startServices.
 */
open class BaseApplication : Application() {

    /**
     * The bound smart-home service; null until a subclass binds it.
     */
    var ghService: GHService? = null

    /**
     * The bound NSDP (gateway discovery) service; null until it is bound.
     */
    var nsdpService: GHNsdpService? = null

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.appContext = this
        initWebApi()
        startServices()
    }

    /**
     * Builds the SaaS, IR-code and EZVIZ clients on this application's context.
     */
    open fun initWebApi() {
        WebApi.getOrCreate(this)
        RCSApi.getOrCreate(this)
        YSApi.getOrCreate(this)
    }

    open fun startServices() {
    }
}
