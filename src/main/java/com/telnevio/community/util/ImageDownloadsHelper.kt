/*
 * Downloads an image from a URL, writes it as a JPEG into the app's external pictures folder, then
 * registers that file with the shared media store and returns a status message. downloadAndSave is
 * the only public entry point. It calls downloadBitmap, which buffers the whole response in memory
 * through copyStream and decodes it, then compresses the bitmap to a file named by timestamp and
 * passes that file to saveImage. saveImage chooses by API level: from Android Q it copies the
 * bytes into a new MediaStore entry, and earlier it inserts a row that points at the file's path.
 * One lazily built instance is shared through getInstance.
 */
package com.telnevio.community.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

class ImageDownloadsHelper {

    companion object {
        /**
         * The SYNCHRONIZED lazy mode builds the instance at most once, even when several threads
         * call getInstance at the same time.
         */
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImageDownloadsHelper() }
        fun getInstance() = sInstance
    }

    /**
     * Copies in 1 KB chunks until read returns -1; it neither flushes nor closes either stream, so
     * the caller owns both.
     */
    private fun copyStream(bis: InputStream, baos: OutputStream) {
        val buf = ByteArray(1024);
        var len: Int
        while ((bis.read(buf).also { len = it }) != -1) {
            baos.write(buf, 0, len)
        }
    }

    private fun downloadBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val bis = BufferedInputStream(URL(url).openStream(), 1024 * 2)
            val baos = ByteArrayOutputStream()
            val bos = BufferedOutputStream(baos, 1024 * 2)
            bis.use { copyStream(it, bos) }
            // The flush must come before toByteArray; otherwise bytes still held in the 2 KB
            // buffer would be missing and the decoded image would be cut short.
            bos.flush()
            val byteArray = baos.toByteArray()
            // decodeByteArray returns null for bytes it cannot decode, so the caller gets null
            // both for that case and for an IOException.
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    private fun saveWithMediaStore(context: Context, srcFile: File): Boolean {
        var bos: OutputStream? = null
        var bis: InputStream? = null
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DESCRIPTION, srcFile.name)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, srcFile.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.MediaColumns.TITLE, "Image.jpg")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/itg")
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        // If insert returns null, no output stream is opened and the method falls through to
        // return false.
        val insertUri = resolver.insert(external, values)
        try {
            bis = BufferedInputStream(FileInputStream(srcFile))
            bos = if (insertUri != null) resolver.openOutputStream(insertUri) else null
            if (bos != null) {
                val buffer = ByteArray(1024 * 4)
                var len: Int
                while (bis.read(buffer).also { len = it } != -1) {
                    bos.write(buffer, 0, len)
                }
                bos.flush()
                // The finally block still runs after this return, so both streams are closed after
                // a successful copy too.
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            bis?.close()
            bos?.close()
        }
        return false
    }

    private fun saveImage(context: Context, srcFile: File?): Boolean {
        var res = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            res = saveWithMediaStore(context, srcFile!!)
        } else {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // Before Q the row only references the existing file through DATA; no bytes are
            // copied, and true is reported whatever insert returns.
            values.put(MediaStore.MediaColumns.DATA, srcFile!!.absolutePath)
            context.contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            res = true
        }
        return res
    }

    fun downloadAndSave(context: Context, url: String): String {
        var res = ""
        val directory = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath,
            "itgPictures"
        )
        if (!directory.exists()) directory.mkdir()
        // The name is the current time in milliseconds; for example, a call at 1234567 ms writes
        // 1234567.jpg.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(directory, fileName)
        try {
            // The file is opened before the download, so when decoding fails the empty file is
            // closed and deleted before the failure message is returned.
            val fos = FileOutputStream(file)
            val bp = downloadBitmap(url)
            if (bp == null) {
                fos.close()
                file.delete()
                return "下载图片失败"
            }
            // bp is non-null here. 100 is the highest JPEG quality.
            bp?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return "下载图片失败"
        } catch (e: IOException) {
            e.printStackTrace()
            return "下载图片失败"
        }
        // This is reached only after the JPEG was written, so the message reflects only the media
        // store step.
        res = if (saveImage(context, file)) {
            "保存成功"
        } else {
            "保存失败"
        }
        return res
    }

}
