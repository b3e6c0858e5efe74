package com.telnevio.community.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows images in ImageViews through Universal Image Loader (initialised on first use). The mode
 * says what the source is: MODE_URL (1) a URL, MODE_FILE (2) an absolute file path, MODE_ICON (3)
 * an icon URL that replaces the view's current image only once it has loaded.
 */
public class ImageUtility {
    public static final int MODE_URL = 1;
    public static final int MODE_FILE = 2;
    public static final int MODE_ICON = 3;

    public static void displayImage(ImageView imageView, String source, int mode) {
        displayImageWithListener(imageView, source, mode, null);
    }

    public static void displayImageWithListener(ImageView imageView, String source, int mode, ImageLoadingListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        String uri = mode == MODE_FILE && source != null && !source.contains("://") ? "file://" + source : source;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(mode != MODE_FILE)
                .resetViewBeforeLoading(mode != MODE_ICON)
                .build();
        loader.displayImage(uri, imageView, options, listener);
    }
}
