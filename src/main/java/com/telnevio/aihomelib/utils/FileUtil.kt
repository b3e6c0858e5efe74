package com.telnevio.aihomelib.utils

import android.content.Context
import java.io.File

object FileUtil {

    /** The folder name under the app's external cache (the internal cache when there is none), made if missing. */
    @JvmStatic
    fun createExternalCacheDir(context: Context, name: String): File =
        File(context.externalCacheDir ?: context.cacheDir, name).apply { mkdirs() }
}
