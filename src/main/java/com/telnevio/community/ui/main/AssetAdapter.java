/*
 * Lists the user's community assets, with one row per asset showing the community name and the
 * full apartment name. A check mark is visible only on the default asset. Each row's background is
 * picked from its position so the rows read as one rounded card.
 */
package com.telnevio.community.ui.main;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import java.util.List;

public class AssetAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {

    /**
     * Chooses between two corner schemes in convert: true rounds only the top of the first row,
     * false also closes the card at the bottom.
     */
    public boolean groupedCorners = true;

    public AssetAdapter(List<CHCommunityUserAsset> apartmentAssetInfoList) {
        super(R.layout.item_asset, apartmentAssetInfoList);
    }

    @Override
    public void convert(BaseViewHolder helper, CHCommunityUserAsset item) {
        int background;
        // Traced for three items: grouped gives top corners to index 0 and square rows after it,
        // while ungrouped gives top, plain, then bottom corners, and a lone item gets all four
        // corners. indexOf finds the first equal element, so a duplicate takes the earlier
        // position's background.
        if (groupedCorners) {
            background = R.drawable.bg_rect_white_top_corners_15_pressed;
            if (getData().indexOf(item) != 0) {
                background = R.drawable.bg_rect_white_pressed;
            }
        } else {
            background = R.drawable.bg_rect_white_top_corners_15_pressed;
            if (getData().size() == 1) {
                background = R.drawable.bg_rect_white_corners_15_pressed;
            } else if (getData().indexOf(item) != 0) {
                background = R.drawable.bg_rect_white_pressed;
                if (getData().indexOf(item) == getData().size() - 1) {
                    background = R.drawable.bg_rect_white_bottom_corners_15_pressed;
                }
            }
        }
        helper.itemView.setBackgroundResource(background);
        helper.setText(R.id.text_community, item.getCommunityName())
                .setText(R.id.text_apartment, item.getFullName())
                .setVisible(R.id.image_checked, item.isDefault());
    }
}
