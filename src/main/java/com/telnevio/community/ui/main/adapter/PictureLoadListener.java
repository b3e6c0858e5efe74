package com.telnevio.community.ui.main.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.itgreal.home.R;

import unnamed.ImageLoadFailReason;
import unnamed.ImageLoadListener;

/**
 * Load listener for pictures whose URL was resolved through OssPictureCallback; it drives that
 * callback's status text the same way InfoAdapter does for direct loads.
 */
public class PictureLoadListener implements ImageLoadListener {
    public final OssPictureCallback callback;

    public PictureLoadListener(OssPictureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadStarted(String s, View view) {
        ((ImageView) view).setImageDrawable(null);
        callback.tips.setVisibility(View.VISIBLE);
        callback.tips.setText(R.string.loading);
    }

    @Override
    public void onLoadCancelled(String s, View view) {
        callback.tips.setText(R.string.loading_failed);
    }

    @Override
    public void onLoadComplete(String s, View view, Bitmap bitmap) {
        callback.tips.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadFailed(String s, View view, ImageLoadFailReason imageLoadFailReason) {
        callback.tips.setText(R.string.loading_failed);
    }
}
