/*
 * Lists the user's parking spaces and opens a QR capture screen for adding one. Each onResume
 * auto-refreshes the layout, and the listener from initList calls loadParkingSpaces. That method
 * requests parking-space assets, keeps only those typed ParkingSpace, refills the list the adapter
 * holds and notifies it on completion. The top bar's right action becomes an add icon; tapping it
 * requests camera permission and opens CaptureActivity tagged with the parking auth value. The
 * bottom button layout is hidden and load-more is off.
 */
package com.telnevio.community.ui.property;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration;
import com.telnevio.communitylib.model.CHAssetsType;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.IntentKey;
import io.reactivex.Observer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.disposables.Disposable;

import zxing.activity.CaptureActivity;

public class ParkingActivity extends BaseTopActivity {
    public ParkingAdapter adapter;
    public List<CHCommunityUserAsset> assets;

    @BindView(R.id.recycle_data)
    public RecyclerView recycleParking;

    @BindView(R.id.layout_refresh)
    public SmartRefreshLayout layoutRefresh;

    @BindView(R.id.layout_btn)
    public ShadowLayout layoutBtn;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    public int getMenuId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front, through the refresh listener
        // installed in initList.
        layoutRefresh.autoRefresh();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // launchScanner is the permission callback. It does not read its granted argument, so
        // whenever requestPermissions invokes it, the scanner starts.
        requestPermissions(this::launchScanner, Manifest.permission.CAMERA);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.my_parking);
        setRightIcon(R.drawable.ic_add);
        initList();
        // INVISIBLE rather than GONE, so the button area still takes up its space in the layout.
        layoutBtn.setVisibility(View.INVISIBLE);
        layoutRefresh.setEnableLoadMore(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_refresheh_list;
    }

    private void onRefresh(RefreshLayout layout){
        loadParkingSpaces();
    }

    /**
     * Shows the icon as the top bar's right-hand action, in place of its text.
     */
    private void setRightIcon(int resId) {
        // A layout with no topbar_right view leaves the bar unchanged. The drawable is placed in
        // the right-hand slot at its intrinsic size.
        TextView rightView = findViewById(R.id.topbar_right);
        if (rightView != null) {
            rightView.setText(null);
            rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    private void launchScanner(boolean granted){
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra(IntentKey.VALUE.getKey(), IntentKey.AUTH_PARK.getKey());
        startActivity(intent);
    }

    /**
     * 加载车位列表
     */
    @SuppressLint("CheckResult")
    public final void loadParkingSpaces() {
        // A null ncService skips the request, so neither the rows nor the refresh header are
        // touched here.
        if (null == ncService) {
            return;
        }
        ncService.getUserAssets(CHAssetsType.ParkingSpace, false)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCommunityUserAsset[]>() {
                    @Override
                    public void onError(Throwable e) {
                        layoutRefresh.finishRefresh();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        layoutRefresh.finishRefresh();
                        // The rows change only here, after onNext has refilled assets; an error
                        // keeps the old rows.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHCommunityUserAsset[] value) {
                        assets.clear();
                        // The type is checked again on the client, dropping null types and any
                        // other type. For example, a reply with one ParkingSpace, one null-typed
                        // asset and one asset of another type leaves one row.
                        assets.addAll(Arrays.stream(value)
                                .filter(p -> p.getAssetsType() != null && p.getAssetsType().equals(CHAssetsType.ParkingSpace))
                                .collect(Collectors.toList()));
                    }
                });
    }

    /**
     * 初始化列表
     */
    public final void initList(){
        // List setup runs once per activity, while the refresh listener is assigned again on every
        // call.
        if (null == adapter) {
            assets = new ArrayList<>();
            adapter = new ParkingAdapter(assets);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleParking.setLayoutManager(manager);
            recycleParking.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_minus_seven)));
            recycleParking.setAdapter(adapter);
            View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_empty, null);
            TextView noData = emptyView.findViewById(R.id.text_no_data);
            ImageView imageNoData = emptyView.findViewById(R.id.image_no_data);
            noData.setText(R.string.no_parking);
            imageNoData.setImageResource(R.drawable.ic_no_parking);
            adapter.setEmptyView(emptyView);
        }
        layoutRefresh.setOnRefreshListener(layout -> {
            onRefresh(layout);
        });
    }

    /**
     * As an inner class, each instance holds a reference to the activity. It registers no child
     * click ids, so its rows only display data.
     */
    public class ParkingAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {

        public ParkingAdapter(@Nullable List<CHCommunityUserAsset> data) {
            super(R.layout.item_parking, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, CHCommunityUserAsset item) {
            // Shows the space's name, which is its number.
            helper.setText(R.id.text_id_value, item.getName());
        }
    }
}
