/*
 * Fetches the device zones and lists their names, choosing each row's background by its position.
 * initView builds the list through initZoneList, then loadZones requests the zones. On a result it
 * replaces zoneList on the main thread and refreshes the adapter. zoneList is shared by reference
 * with ZoneAdapter, so it must exist before a result arrives. Failures are ignored and leave the
 * list as it was.
 */
package com.telnevio.community.ui.property;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.RecycleViewDivider;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Disposable;
import unnamed.ResultObserver;
import unnamed.ValuePair;

public class ZoneActivity extends BaseTopActivity {
    @BindView(R.id.recycle_zone)
    public RecyclerView recycleZone;

    public List<GHDeviceZone> zoneList;
    public ZoneAdapter zoneAdapter;

    public final void loadZones() {
        // Without a ghService nothing is requested and the list stays empty.
        if (ghService == null)
            return;

        ghService.getDeviceZonesList()
                .j0(Schedulers.b())
                .S(AndroidSchedulers.mainThread())
                .d(new ResultObserver<ValuePair<GHDeviceZone[], GHSaasListResult>>() {
                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onResult(ValuePair<GHDeviceZone[], GHSaasListResult> ghDeviceZoneGHSaasListResultValuePair) {
                        // Only the first element of the pair, the zone array, is read, and its
                        // order becomes the display order. Clearing before adding replaces the
                        // rows, so a repeated load does not duplicate them. The list is changed in
                        // place because the adapter holds this same instance.
                        zoneList.clear();
                        zoneList.addAll(Arrays.asList(ghDeviceZoneGHSaasListResultValuePair.getFirst()));
                        zoneAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.zone_management);

        initZoneList();
        // initZoneList must run first, since onResult writes into zoneList and calls zoneAdapter.
        loadZones();
    }

    public final void initZoneList() {
        // The null check makes this run only once, so a second call neither replaces the list the
        // adapter holds nor adds another divider.
        if (zoneAdapter == null) {
            zoneList = new ArrayList<>();
            zoneAdapter = new ZoneAdapter(zoneList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            recycleZone.setLayoutManager(layoutManager);
            zoneAdapter.bindToRecyclerView(recycleZone);
            recycleZone.addItemDecoration(new RecycleViewDivider(this,
                    LinearLayoutManager.HORIZONTAL,
                    ScreenUtil.dp2px(getApplicationContext(), 1f),
                    getColor(R.color.general_divider),
                    getResources().getDimensionPixelOffset(R.dimen.general_twenty)));
            recycleZone.setNestedScrollingEnabled(false);
        }
    }

    public class ZoneAdapter extends BaseQuickAdapter<GHDeviceZone, BaseViewHolder> {

        public ZoneAdapter(@Nullable List<GHDeviceZone> data) {
            super(R.layout.item_text, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, GHDeviceZone item) {
            helper.setText(R.id.text_content, item.getName());
            // Uses the same background rule as the search list. A lone row gets all corners, and
            // otherwise the first row gets the top corners, the last row the bottom corners and
            // middle rows the plain background. Positions come from indexOf on the data.
            int position = getData().indexOf(item);
            if (getData().size() == 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_corners_15_pressed);
            } else if (position == 0) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_top_corners_15_pressed);
            } else if (position == getData().size() - 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_bottom_corners_15_pressed);
            } else {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_pressed);
            }
        }
    }
}
