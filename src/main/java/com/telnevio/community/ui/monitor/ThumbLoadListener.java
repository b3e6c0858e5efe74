package com.telnevio.community.ui.monitor;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.itgreal.home.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Reports the load state in the row's tips text while a resolved thumbnail loads. It behaves the
 * same as the adapter's listener for URLs that are already known.
 */
public class ThumbLoadListener implements ImageLoadingListener {
    public final ThumbUrlCallback callback;

    public ThumbLoadListener(ThumbUrlCallback callback) {
        this.callback = callback;
    }

    /**
     * Is fired when the loading is started
     *
     * @param imageUri The URI of image
     * @param view     indicate view
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ((ImageView) view).setImageDrawable(null);
        // The image was cleared above so a recycled row does not show another camera's picture
        // during the load.
        callback.tipsView.setVisibility(View.VISIBLE);
        callback.tipsView.setText(R.string.loading);
    }

    /**
     * Is fired when the loading is completed
     *
     * @param imageUri   The URI of image
     * @param view       indicate view
     * @param loadedImage loadedImage bitmap
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Hidden only on success. On failure or cancel the tips text stays visible with an error
        // message.
        callback.tipsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Is fired when the loading is failed
     *
     * @param imageUri   The URI of image
     * @param view       indicate view
     * @param failReason the reason of failing
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        callback.tipsView.setText(R.string.loading_failed);
    }

    /**
     * Is fired when the loading is cancelled
     *
     * @param imageUri The URI of image
     * @param view     indicate view
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load is reported with the same text as a failed one.
        callback.tipsView.setText(R.string.loading_failed);
    }
}
