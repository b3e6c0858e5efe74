/*
 * Mirrors the progress of the image load into the tip of the OssPictureCallback it was made for:
 * loading text on start, failure text on cancel or failure, and a hidden tip on completion.
 */
package com.telnevio.community.ui.main.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.itgreal.home.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PictureLoadListener implements ImageLoadingListener {
    public final OssPictureCallback callback;

    public PictureLoadListener(OssPictureCallback callback) {
        this.callback = callback;
    }

    /**
     * Clearing the image stops whatever the view showed before from standing in for this item
     * while the load runs.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
        ((ImageView) view).setImageDrawable(null);
        callback.tips.setVisibility(View.VISIBLE);
        callback.tips.setText(R.string.loading);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        callback.tips.setText(R.string.loading_failed);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        callback.tips.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason imageLoadFailReason) {
        callback.tips.setText(R.string.loading_failed);
    }
}
