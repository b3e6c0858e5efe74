/*
 * Supplies the photo picker's image engine through Glide. Still images and GIFs load into views
 * with a cross-fade, a GIF can also be shown as a plain bitmap, and getCacheBitmap decodes a
 * bitmap synchronously.
 */
package com.telnevio.communitylib.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine

object GlideEngine: ImageEngine {
    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context)
            .load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    override fun getCacheBitmap(context: Context, uri: Uri, maxWidth: Int, maxHeight: Int): Bitmap {
        // get() blocks until Glide has decoded the image at maxWidth by maxHeight, so this has to
        // be called off the main thread.
        return Glide.with(context).asBitmap().load(uri).submit(maxWidth, maxHeight)
            .get()
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
            .asGif()
            .load(gifUri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * asBitmap makes Glide decode the GIF as a still bitmap, not an animation.
     */
    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
            .asBitmap()
            .load(gifUri)
            .into(imageView)
    }
}
