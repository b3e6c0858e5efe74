package com.telnevio.community.ui.monitor;

import android.widget.TextView;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.community.ui.widget.RoundAngleImageView;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHIpc;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

/**
 * Turns a thumbnail key into a URL, remembers the URL on the camera, and loads it into the row's
 * image.
 */
public class ThumbUrlCallback extends ResultObserver<GHGetOssUrlR> {
    public final CHIpc ipc;
    public final RoundAngleImageView imageView;
    public final TextView tipsView;

    public ThumbUrlCallback(PublicFragment.IpcListAdapter ipcListAdapter, CHIpc item, RoundAngleImageView iv, TextView tipsView) {
        ipc = item;
        imageView = iv;
        this.tipsView = tipsView;
    }

    /**
     * Called when async operation finish successfully
     *
     * @param ghGetOssUrlR wrapped data provided
     */
    @Override
    public void onSuccess(GHGetOssUrlR ghGetOssUrlR) {
        // Stored on the item so the adapter loads this URL directly the next time the row is
        // bound, with no second lookup.
        ipc.setThumbUrl(ghGetOssUrlR.getUrl());
        ImageUtility.displayImageWithListener(imageView,
                ghGetOssUrlR.getUrl(),
                1, new ThumbLoadListener(this));
    }

    /**
     * Called when async error occurred
     *
     * @param e throwable provided
     */
    @Override
    public void onError(Throwable e) {

    }

    /**
     * Called when async task complete
     */
    @Override
    public void onComplete() {

    }

    /**
     * Called when async task start
     *
     * @param d disposable object provided
     */
    @Override
    public void onSubscribe(Disposable d) {
        imageView.setTag(R.id.image_snap, d);
    }
}
