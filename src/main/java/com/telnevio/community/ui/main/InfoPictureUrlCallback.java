/*
 * Receives the resolved picture URL for one info list row. onNext stores the URL on the CHAdInfo
 * through setPictureUrl, so rebinding that row in InfoListAdapter loads it directly. It then loads
 * the URL into the row's imageView, with an InfoPictureLoadListener driving the row's tipsView.
 * Subscription, errors and completion change nothing.
 */
package com.telnevio.community.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHAdInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class InfoPictureUrlCallback implements Observer<GHGetOssUrlR> {

    public final CHAdInfo info;
    public final ImageView imageView;
    public final TextView tipsView;

    public InfoPictureUrlCallback(MainFragment.InfoListAdapter adapter, CHAdInfo info, ImageView imageView, TextView tipsView) {
        this.info = info;
        this.imageView = imageView;
        this.tipsView = tipsView;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(GHGetOssUrlR getOssUrlR) {
        info.setPictureUrl(getOssUrlR.getUrl());
        ImageUtility.displayImageWithListener(imageView, getOssUrlR.getUrl(), 1, new InfoPictureLoadListener(this));
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
