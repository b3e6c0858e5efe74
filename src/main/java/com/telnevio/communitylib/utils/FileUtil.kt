package com.telnevio.communitylib.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmaps to files and bytes.
 */
object FileUtil {

    /**
     * Writes the bitmap to the file as PNG, creating its folder; false when there is no bitmap or
     * the file cannot be written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, file: File): Boolean {
        bitmap ?: return false
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The bitmap encoded in the format at the quality (0-100); empty when there is no bitmap.
     */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int): ByteArray {
        bitmap ?: return ByteArray(0)
        val out = ByteArrayOutputStream()
        bitmap.compress(format, quality, out)
        return out.toByteArray()
    }
}
