/*
 * Shows the load state of one info list picture on the tipsView held by its
 * InfoPictureUrlCallback. A starting load clears the image and shows the loading text, and a
 * finished load hides the label. Failure and cancellation both switch the text to the failed
 * string and leave the label visible, as onLoadingStarted set it.
 */
package com.telnevio.community.ui.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.itgreal.home.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class InfoPictureLoadListener implements ImageLoadingListener {

    public final InfoPictureUrlCallback callback;

    public InfoPictureLoadListener(InfoPictureUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        ((ImageView) view).setImageDrawable(null);
        callback.tipsView.setVisibility(View.VISIBLE);
        callback.tipsView.setText(R.string.loading);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        callback.tipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        callback.tipsView.setText(R.string.loading_failed);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        callback.tipsView.setText(R.string.loading_failed);
    }
}
