/*
 * Shows the load state of one ad banner image on the tips label of the holder that its
 * AdPictureUrlCallback carries. When a load starts, the image is cleared and the label shows the
 * loading text. Success hides the label. Failure and cancellation only change the text to the
 * failed string, so the label keeps the visibility that onLoadingStarted gave it.
 */
package com.telnevio.community.ui.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.itgreal.home.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdPictureLoadListener implements ImageLoadingListener {

    public final AdPictureUrlCallback callback;

    public AdPictureLoadListener(AdPictureUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        ((ImageView) view).setImageDrawable(null);
        callback.holder.tipsView.setVisibility(View.VISIBLE);
        callback.holder.tipsView.setText(R.string.loading);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        callback.holder.tipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        callback.holder.tipsView.setText(R.string.loading_failed);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        callback.holder.tipsView.setText(R.string.loading_failed);
    }
}
