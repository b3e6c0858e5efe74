/*
 * Receives the picture URL fetched for an information item and stores it on the item. If the image
 * view still belongs to that item, it starts loading the picture with a PictureLoadListener that
 * drives the tip text. A failed fetch puts the failure text in the tip, which InfoAdapter already
 * made visible.
 */
package com.telnevio.community.ui.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHAdInfo;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class OssPictureCallback extends ResultObserver<GHGetOssUrlR> {
    public final CHAdInfo info;
    public final ImageView image;
    public final TextView tips;

    public OssPictureCallback(InfoAdapter adapter, CHAdInfo info, ImageView image, TextView tips) {
        this.info = info;
        this.image = image;
        this.tips = tips;
    }

    @Override
    public void onNext(GHGetOssUrlR ghGetOssUrlR) {
        // The URL is stored before the tag check, so it is kept even when the row has moved on,
        // and the next bind of this item skips the fetch.
        info.setPictureUrl(ghGetOssUrlR.getUrl());
        // The view was recycled for another item in the meantime
        if (image.getTag(R.id.image_info) != info) return;
        ImageUtility.displayImageWithListener(image, ghGetOssUrlR.getUrl(),
                1, new PictureLoadListener(this));
    }

    @Override
    public void onError(Throwable e) {
        tips.setText(R.string.loading_failed);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }
}
