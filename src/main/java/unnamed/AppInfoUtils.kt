/*
 * Small app-level helpers: reading this package's version name and code from PackageManager,
 * mapping the current locale to a language code, and hex-encoding an MD5 digest. A top-level
 * copyFields copies non-null field values between two objects by reflection. The version readers
 * swallow any exception and fall back to an empty string or 0.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.telnevio.aihomelib.utils.LanguageHelper
import java.security.MessageDigest
import java.util.Locale

/**
 * Copies by position, not by name: field i of origin goes into field i of duplicate, so both
 * runtime classes need matching field order and the target at least as many fields. Only fields
 * declared on the runtime class itself are visited, and a null source value leaves the target
 * field as it was.
 */
fun <T> copyFields(origin: T, duplicate: T) where  T: Any {
    val originFields = origin::class.java.declaredFields
    val targetFields = duplicate::class.java.declaredFields
    for (i in originFields.indices) {
        originFields[i].isAccessible = true
        val any = originFields[i][origin]

        if (any == null) {
            continue
        }

        targetFields[i].isAccessible = true
        targetFields[i][duplicate] = any
    }
}

object AppInfoUtils {
    @JvmStatic
    fun getVersionName(context: Context?): String {
        var version: String? = null
        try {
            if (context == null) {
                return ""
            }
            val pm: PackageManager? = context.packageManager
            if (pm != null) {
                val packageInfo: PackageInfo? =
                    pm.getPackageInfo(context.packageName, 0)
                if (packageInfo != null) {
                    version = packageInfo.versionName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null context, missing package info, a null versionName and any thrown exception all
        // end up as an empty string.
        return version ?: ""
    }

    @JvmStatic
    fun getVersionCode(context: Context?): Int {
        var versionNo = 0
        try {
            context?.let {
                val pm: PackageManager? = it.packageManager

                if (pm != null) {
                    val packageInfo = pm.getPackageInfo(it.packageName, 0)
                    if (packageInfo != null) {
                        versionNo = packageInfo.versionCode
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionNo
    }

    @JvmStatic
    fun getLanguage(): String {
        val locale = LanguageHelper.instance.locale
        // The locale must match exactly, so for example plain zh or zh_HK falls through to "en".
        return when(locale) {
            Locale.SIMPLIFIED_CHINESE -> "cn"
            Locale.TRADITIONAL_CHINESE -> "zh-TW"
            else -> "en"
        }
    }

    @JvmStatic
    fun md5(text: String): String {
        val hash: ByteArray =
            MessageDigest.getInstance("MD5")
                .digest(text.toByteArray(Charsets.UTF_8))
        val hex = StringBuilder(hash.size * 2)
        for (b in hash) {
            var i = b.toInt()
            // Bytes are signed, so -1 becomes 255 here; values below 16 get a leading zero so each
            // byte gives two lowercase hex digits, e.g. 10 becomes "0a".
            if (i < 0) i += 256
            if (i < 16) hex.append("0")
            hex.append(Integer.toHexString(i))
        }
        return hex.toString()
    }
}

/**
 * Extension form of AppInfoUtils.md5.
 */
fun String.md5(): String = AppInfoUtils.md5(this)
