/*
 * Lets the user move a camera device to another zone and save the change. initData reads the
 * device from the intent extras and seeds selectedZone from its current zone id and name. initView
 * builds a three-column grid adapter, then loadZones fetches the zone list off the main thread and
 * hands it to the adapter. Tapping a cell replaces selectedZone and redraws the grid so the
 * highlight follows it. The right top-bar button writes selectedZone into the device, sends the
 * change, and on success posts a sticky EditEvent and closes.
 */
package com.telnevio.community.ui.smarthome.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.event.EditEvent;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.decoration.GridItemDecoration;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.IntentKey;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import unnamed.ValuePair;

public class CameraEditZoneActivity extends BaseTopActivity {

    @BindView(R.id.recycle_zone)
    public RecyclerView recycleZone;

    public ChooseAdapter adapter;

    /**
     * Stays null until loadZones receives data, so the adapter is built before any list exists and
     * gets its items later through setNewData.
     */
    public List<GHDeviceZone> zones;

    public GHDevice device;

    /**
     * Only id and name are used; the grid highlights the cell whose id equals this id.
     */
    public GHDeviceZone selectedZone;


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // A missing bundle or device ends the activity early, so the later steps can rely on
        // device being set.
        Bundle args = getIntent().getBundleExtra(IntentKey.VALUE.getKey());
        if (args == null) {
            finish();
            return;
        }

        device = (GHDevice) args.getSerializable(IntentKey.DEVICE.getKey());
        if (device == null) {
            finish();
            return;
        }

        // Built from the device's own zone fields rather than from a list entry, because the zone
        // list has not been loaded yet when this runs.
        selectedZone = new GHDeviceZone();
        selectedZone.setId(device.getZoneId());
        selectedZone.setName(device.getZoneName());
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_edit_zone;
    }


    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }


    @Override
    public void onRightClick() {
        super.onRightClick();

        // The device object is changed before the request is sent, so after an error it still
        // holds the newly chosen zone.
        device.setZoneId(selectedZone.getId());
        device.setZoneName(selectedZone.getName());
        // Runs the request on an io thread and delivers callbacks on the main thread; onSubscribe
        // shows the loading view and both onError and onComplete hide it.
        device.changeDeviceInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        hideLoading();
                        showMessage(t.getMessage());
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable handle) {
                        showLoading();
                    }

                    @Override
                    public void onNext(@NonNull Unit unit) {

                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToast(R.string.modify_successfully);
                        // Posted as sticky so a subscriber that registers after this activity
                        // finishes still receives the new name and zone.
                        EventBus.getDefault().postSticky(new EditEvent(device.getName(), device.getZoneId(), device.getZoneName()));
                        finish();
                    }
                });
    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setRightText(R.string.save);
        setTopTitle(R.string.modify_device_zone);

        setupRecycler();
        loadZones();
    }


    /**
     * 加载区域列表
     */
    public final void loadZones() {
        // ncService is supplied by the base activity; the result arrives as an array of zones.
        ncService.getDeviceZonesList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHDeviceZone[]>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        hideLoading();
                        showMessage(t.getMessage());
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable handle) {
                        showLoading();
                    }

                    @Override
                    public void onNext(@NonNull GHDeviceZone[] tuple) {
                        hideLoading();

                        // Copies the array into a mutable list; the adapter is only refreshed in
                        // onComplete, so after an error the grid keeps its old contents.
                        zones = new ArrayList<>(Arrays.asList(tuple));
                    }

                    @Override
                    public void onComplete() {
                        adapter.setNewData(zones);
                    }
                });
    }


    /**
     * 初始化RecyclerView
     */
    public final void setupRecycler() {

        // zones is still null here, since loadZones runs after this method in initView.
        adapter = new ChooseAdapter(zones);
        adapter.setOnItemClickListener((adapter, view, pos) -> onZoneItemClick(adapter, view, pos));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recycleZone.setLayoutManager(gridLayoutManager);
        // Adds spacing between the three columns of the grid, built from a 20 and a 0 value
        // converted by dp2px.
        recycleZone.addItemDecoration(new GridItemDecoration(ScreenUtil.dp2px(this, 20), ScreenUtil.dp2px(this, 0), 3));
        recycleZone.setAdapter(adapter);
    }


    /**
     * 区域项目被点击
     */
    private void onZoneItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The list item itself becomes the selection, so saving later uses that item's id and
        // name.
        selectedZone = (GHDeviceZone) adapter.getItem(position);

        // A full refresh makes convert run again for every visible cell, which clears the old
        // highlight and draws the new one.
        adapter.notifyDataSetChanged();
    }


    /**
     * 区域选择列表Adapter
     */
    public class ChooseAdapter extends BaseQuickAdapter<GHDeviceZone, BaseViewHolder> {

        public int itemWidth;

        public ChooseAdapter(@Nullable List<GHDeviceZone> data) {
            super(R.layout.item_grid_choose, data);

            // Computed once per adapter: the screen width minus a 76-unit margin, split over three
            // columns with integer division. For a 1080 px screen where the margin converts to 228
            // px, each cell is (1080 − 228) / 3 = 284 px wide.
            itemWidth = (ScreenUtil.getScreenWidth(getApplicationContext()) - ScreenUtil.dp2px(getApplicationContext(), 76)) / 3;
        }


        @Override
        public void convert(@NonNull BaseViewHolder helper, GHDeviceZone item) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            helper.itemView.setLayoutParams(layoutParams);

            TextView textView = helper.getView(R.id.text_name);
            textView.setText(item.getName());

            // Objects.equals also treats two null ids as equal, so a device with no zone id
            // highlights any zone that has a null id.
            if (Objects.equals(selectedZone.getId(), item.getId())) {
                textView.setTextColor(getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.choose_item_chosen_bg);
            } else {
                textView.setTextColor(getColorStateList(R.color.choose_item_text1));
                textView.setBackgroundResource(R.drawable.choose_item_bg);
            }
        }
    }

}
