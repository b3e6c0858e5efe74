/*
 * Adapts GalleryFinal's image-loader interface to Universal Image Loader, for displaying local
 * image files. Bitmaps are decoded with a configurable Bitmap.Config that defaults to RGB_565.
 * Every displayImage call turns memory and disk caching off, and clearCache does nothing.
 */
package com.telnevio.aihomelib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.GFImageViewAware;

public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    public Bitmap.Config bitmapConfig;


    public UILImageLoader() {
        // RGB_565 stores 2 bytes per pixel instead of the 4 bytes used by ARGB_8888, and it has no
        // alpha channel.
        this(Bitmap.Config.RGB_565);
    }

    public UILImageLoader(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    @Override
    public void displayImage(Activity activity, String imagePath, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(bitmapConfig)  //设置图片的解码类型
                .build();

        ImageLoader.getInstance().displayImage("file://" + imagePath, new GFImageViewAware(imageView),
                options,null,null);
    }

    @Override
    public void clearCache() {

    }
}
