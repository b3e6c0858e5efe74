/*
 * Wraps the picker and compressor libraries behind a single callback type. pickPhotos opens the
 * album and pickPhotoList opens the camera; each reports the chosen file paths through onSuccess
 * and reports a cancel through onError. compressImages runs every path through the compressor,
 * collects the output paths, and calls onSuccess once it has gathered as many outputs as inputs.
 */
package com.telnevio.communitylib.utils

import android.app.Activity
import android.content.Context
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ImageUtil {

    interface ImageUtilCallback {

        fun onSuccess(photoPaths: List<String>)

        fun onError(e: Throwable?)
    }

    // Java callers reach these as ImageUtil.Companion.x(...) or ImageUtil.instance.x(...).
    companion object {
    @JvmField
    val instance = this

    /**
     * A null or omitted list starts the album with nothing preselected; maxCount caps how many
     * photos can be chosen.
     */
    fun pickPhotos(
        activity: Activity,
        fileProvider: String,
        maxCount: Int,
        imageCallback: ImageUtilCallback,
        list: ArrayList<Photo>? = ArrayList())
    {
        EasyPhotos.createAlbum(activity, false, false, GlideEngine)
            .setFileProviderAuthority(fileProvider)
            .setPuzzleMenu(false)
            .setCount(maxCount)
            .setSelectedPhotos(list ?: ArrayList())
            .start(PhotoSelectCallback(imageCallback))
    }

    fun pickPhotoList(activity: Activity, fileProvider: String, imageCallback: ImageUtilCallback) {
        EasyPhotos.createCamera(
            activity, false)
            .setFileProviderAuthority(fileProvider)
            .setPuzzleMenu(false)
            .start(PhotoPickCallback(imageCallback))
    }

    private class PhotoSelectCallback(private val callback: ImageUtilCallback) : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
            callback.onSuccess(photos.map { it.path })
        }

        /**
         * A cancel is reported through onError as a bare Throwable with no message, so callers
         * cannot tell it apart from other errors by its content.
         */
        override fun onCancel() {
            callback.onError(Throwable())
        }
    }

    private class PhotoPickCallback(private val callback: ImageUtilCallback) : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
            callback.onSuccess(photos.map { it.path })
        }

        override fun onCancel() {
            callback.onError(Throwable())
        }
    }

    fun compressImages(context: Context, photos: List<String>, compressCallback: ImageUtilCallback) {
        val list = ArrayList<String>()
        Luban.with(context)
            .load(photos)
            .ignoreBy(100)
            .setCompressListener(CompressListener(list, photos, compressCallback))
            .launch()
    }

    /**
     * Shares one list across every per-file success, so the result builds up as the compressor
     * reports each file.
     */
    private class CompressListener(
        private val list: ArrayList<String>,
        private val photos: List<String>,
        private val callback: ImageUtilCallback
    ) : OnCompressListener {
        override fun onStart() {}

        override fun onSuccess(file: File?) {
            file?.absolutePath?.let { list.add(it) }
            // With three input paths, the first two successes only add their paths, and the third
            // brings the size to 3 and delivers the whole list.
            if (list.size == photos.size)
                callback.onSuccess(list)
        }

        override fun onError(e: Throwable?) {
            // Each failure is forwarded at once; paths already collected stay in the list.
            callback.onError(e)
        }
    }
}
}
