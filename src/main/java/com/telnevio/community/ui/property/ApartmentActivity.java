/*
 * Lists the user's assets, lets the user mark one as default, and lets the user leave the screen
 * only once a current asset exists. Each onResume starts the refresh layout's auto refresh, and
 * the listener installed in initList answers it by calling loadApartments. That call refills the
 * shared assets list, which the adapter wraps, and then notifies the adapter. Tapping a row's set
 * button runs switchApartment, which rebuilds the list from the service's asset manager when it
 * completes. The come-in button returns RESULT_OK only when the service reports a current asset,
 * and the back key offers logout instead of closing the screen.
 */
package com.telnevio.community.ui.property;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.aihomelib.utils.BuriedConstants;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHCommunityUserAsset;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import unnamed.AnalyticsTarget;
import unnamed.RequestCode;
import io.reactivex.Observer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.disposables.Disposable;

public class ApartmentActivity extends BaseTopActivity {

    /**
     * Binds one asset per row from item_apartment. Only btn_set is registered as a clickable
     * child, so the activity's item-child listener fires for that button and for nothing else in
     * the row.
     */
    public static class ApartmentAdapter extends BaseQuickAdapter<CHCommunityUserAsset, BaseViewHolder> {

        public ApartmentAdapter(@Nullable List<CHCommunityUserAsset> data) {
            super(R.layout.item_apartment, data);
            addChildClickViewIds(R.id.btn_set);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, CHCommunityUserAsset item) {
            // isDefault is compared against the Boolean constants, so a null value hides both the
            // set and the already-set layouts instead of throwing while unboxing.
            helper.setText(R.id.text_apartment, item.getFullName())
                    .setVisible(R.id.layout_set, Boolean.FALSE.equals(item.isDefault()))
                    .setVisible(R.id.layout_already_set, Boolean.TRUE.equals(item.isDefault()))
                    .setText(R.id.text_community, item.getCommunityName());
            ImageView imageLogo = helper.getView(R.id.image_logo);
            // A null or empty logo URL skips loading and shows the layout's placeholder.
            if(!TextUtils.isEmpty(item.getCustomerLogoUrl())){
                ImageUtility.displayImage(imageLogo, item.getCustomerLogoUrl(), 1);
            }else{
                imageLogo.setImageResource(R.drawable.ui_placeholder_image);
            }
        }
    }

    /**
     * The adapter is built around assets itself. Code therefore changes the contents of assets and
     * then calls a notify method, rather than handing the adapter a new list.
     */
    public ApartmentAdapter adapter;
    public List<CHCommunityUserAsset> assets;

    @BindView(R.id.recycle_data)
    public RecyclerView recycleApartment;

    @BindView(R.id.layout_refresh)
    public SmartRefreshLayout layoutRefresh;

    @BindView(R.id.layout_btn)
    public ShadowLayout layoutBtn;

    /**
     * Built on the first back press and reused after that; its confirm callback runs logout.
     */
    public ConfirmDialog confirmDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    public int getMenuId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes this screen; it only
        // opens the logout confirmation.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, this::logout, RequestCode.LOGOUT);
        }
        confirmDialog.show();
        confirmDialog.setMessage(R.string.confirm_to_logout);
        confirmDialog.setConfirmText(R.string.sure);
    }

    @OnClick(R.id.btn_come_in)
    public void onClick(View view){
        // With no current asset the screen stays open and shows a hint. With one, an analytics
        // event carrying the asset's community id, community name and full name is tracked before
        // RESULT_OK is returned to the caller.
        if(null == ncService.getCurrentAsset()){
            showToast(R.string.set_apartment_tips);
        }else{
            HashMap<String, Object> map = new HashMap<>();
            BuriedConstants buriedConstants = BuriedConstants.INSTANCE;
            map.put(buriedConstants.getEventKey(), buriedConstants.getComeInEvent());
            map.put(buriedConstants.getCommunityIdKey(), ncService.getCurrentAsset().getCommunityId());
            map.put(buriedConstants.getCommunityNameKey(), ncService.getCurrentAsset().getCommunityName());
            map.put(buriedConstants.getFullNameKey(), ncService.getCurrentAsset().getFullName());
            AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, map, true);
            setResult(RESULT_OK); finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh reaches loadApartments only through the listener set in initList, so that
        // listener has to be in place before the screen resumes.
        layoutRefresh.autoRefresh();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTopTitle(R.string.set_default_apartment);
        initList();
        // The fetch returns the whole list at once, so only pull-to-refresh is used and paging is
        // off.
        layoutRefresh.setEnableLoadMore(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_apartment;
    }

    /**
     * The layout argument is not read; each refresh fetches the full list again.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadApartments();
    }

    /**
     * 切换房屋
     */
    @SuppressLint("CheckResult")
    private void switchApartment(BaseQuickAdapter adapter, View view, int position){
        // The row is looked up in this activity's adapter field. The listener is registered on
        // that same adapter, so it is the object passed in as the parameter too.
        CHCommunityUserAsset asset = this.adapter.getItem(position);
        // The work runs on the io scheduler and the callbacks run on the main thread, so the
        // loading dialog, toast and notify calls below touch views on the UI thread.
        ncService.switchUserAsset(asset)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the rows stay as they were and the error message is shown as
                        // a toast.
                        hideLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        assets.clear();
                        // The list is rebuilt from the asset manager's user assets, not by a new
                        // getAllUserAssets request. Every row's default flag is then redrawn by
                        // notifyDataSetChanged.
                        assets.addAll(ncService.getAssetManager().getUserAssets());
                        ApartmentActivity.this.adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }
                });
    }

    /**
     * 退出登录
     */
    @SuppressLint("CheckResult")
    private void logout(RequestCode requestCode, Object result) {
        // Error and completion end the same way: the VoIP session is logged out and the default
        // login screen starts. A failed server logout therefore still leaves the app at login.
        ncService.logout()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        VoipManager.getInstance().logout();
                        ActivityUtil.startLoginDefault(ApartmentActivity.this);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        VoipManager.getInstance().logout();
                        ActivityUtil.startLoginDefault(ApartmentActivity.this);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }
                });
    }

    /**
     * 加载房屋列表
     */
    @SuppressLint("CheckResult")
    public final void loadApartments() {
        // onNext replaces the list contents, but the adapter is notified only in onComplete.
        // onError stops the refresh header and keeps the previous rows. No loading dialog is
        // shown, because the refresh header is the only progress indicator.
        ncService.getAllUserAssets()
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
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(CHCommunityUserAsset[] value) {
                        assets.clear();
                        // addAll copies the array's elements into assets. An empty array leaves
                        // assets empty, so the adapter shows the empty view set up in initList.
                        assets.addAll(Arrays.asList(value));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 初始化
     */
    public final void initList(){
        // The null check makes the adapter, layout manager, decoration and empty view get set up
        // once. The refresh listener below is set again on every call.
        if(adapter == null){
            assets = new ArrayList<>();
            adapter = new ApartmentAdapter(assets);
            // The lambda's adapter parameter hides the field of the same name. Clicks only arrive
            // here from btn_set, the one child id the adapter constructor registers.
            adapter.setOnItemChildClickListener((adapter, view, position) -> {
                switchApartment(adapter, view, position);
            });
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recycleApartment.setLayoutManager(manager);
            recycleApartment.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_minus_seven)));
            recycleApartment.setAdapter(adapter);
            // The view is inflated with no parent, and the adapter displays it whenever assets is
            // empty.
            View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_empty, null);
            TextView noData = emptyView.findViewById(R.id.text_no_data);
            ImageView imageNoData = emptyView.findViewById(R.id.image_no_data);
            noData.setText(R.string.no_apartment);
            imageNoData.setImageResource(R.drawable.ic_no_apartment);
            adapter.setEmptyView(emptyView);
        }
        layoutRefresh.setOnRefreshListener(refreshLayout ->{
            onRefresh(refreshLayout);
        });
    }
}
