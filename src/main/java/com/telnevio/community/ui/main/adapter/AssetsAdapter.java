/*
 * Binds each user asset to an item_assets row, showing the community name and the full apartment
 * name, with a check mark on the default asset.
 */
package com.telnevio.community.ui.main.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import java.util.List;

public class AssetsAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {

    public AssetsAdapter(List<CHCommunityUserAsset> data) {
        super(R.layout.item_assets, data);
    }

    /**
     * The check mark shows only when isDefault yields TRUE; false, or null if the flag can be
     * null, hides it.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, CHCommunityUserAsset item) {
        helper.setText(R.id.tv_assets_community, item.getCommunityName())
                .setText(R.id.tv_assets_apartment, item.getFullName())
                .setVisible(R.id.iv_assets_checked, Boolean.TRUE.equals(item.isDefault()));
    }
}
