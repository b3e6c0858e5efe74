package com.telnevio.aihomelib.utils

import java.util.Locale
import unnamed.AppContextHolder

class LanguageHelper private constructor() {

    /**
     * The locale the app's resources are shown in: the first locale of the application's
     * configuration, or the JVM default before the application context is set.
     */
    val locale: Locale
        get() = AppContextHolder.appContext?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()

    companion object {
        @JvmStatic
        val instance: LanguageHelper by lazy { LanguageHelper() }
    }
}
