/*
 * Shows the user's access devices as a paged, pull-to-refresh list and opens a video call to a
 * device when its row is tapped. initView builds the list, sets the refresh and load-more
 * listeners, then starts a refresh. Each refresh resets pageIndex to 0 and each load-more raises
 * it. loadDevices fetches that page on an io thread and handles the result on the main thread,
 * replacing or extending devices, and hands the list to the adapter in onComplete. A tap first
 * checks that the VoIP account is online; if it is not, it starts a login from the account's
 * stored SIP details instead of calling.
 */
package com.telnevio.community.ui.monitor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.evideo.voip.sdk.EVVoipAccount;
import com.itgreal.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.widget.DrawableTextView;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHAccessDevice;
import com.telnevio.communitylib.model.CHUserAccountExtraInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.ResultObserver;
import unnamed.ValuePair;

/**
 * 可视对讲
 *
 */
public class EntranceFragment extends BaseFragment {
    @BindView(R.id.recycle_data)
    RecyclerView recycleCall;
    @BindView(R.id.layout_refresh)
    SmartRefreshLayout layoutRefresh;
    @BindView(R.id.layout_btn)
    ShadowLayout layoutBtn;
    /**
     * Backing list for the adapter; created empty in initData, replaced by a fresh list when page
     * 0 arrives and appended to for later pages.
     */
    private List<CHAccessDevice> devices;
    private DeviceAdapter2 deviceAdapter;

    /**
     * Zero-based number of the page last asked for; the observer reads it again when the response
     * arrives to choose between replacing and appending.
     */
    private int pageIndex;

    @Override
    public int getLayoutId() {
        return R.layout.layout_refresheh_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        devices = new ArrayList<>();
    }

    @Override
    public int getStatusBarColor() {
        return super.getStatusBarColor();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initList();
        // INVISIBLE rather than GONE, so the button area still takes up its space in the layout.
        layoutBtn.setVisibility(View.INVISIBLE);
        shouldStartTimer = false;
        // autoRefresh fires the refresh listener set in initList, so initList has to run first;
        // that listener loads page 0.
        layoutRefresh.autoRefresh();
    }

    /**
     * Calls are placed only while the VoIP account is ONLINE; otherwise the tap shows a toast and
     * starts a login, and the user has to tap again after it succeeds.
     */
    private void onDeviceClick(BaseQuickAdapter adapter, View view, int position) {
        if (VoipManager.getInstance().getAccountState() != EVVoipAccount.AccountState.ONLINE) {
            showToast(R.string.sip_not_online);
            initVoip();
            return;
        }
        CHAccessDevice device = deviceAdapter.getItem(position);
        if (device == null) {
            return;
        }
        // getOnline and getSupportVideo are Boolean and may be null, and null counts as false. The
        // device must be both online and video-capable to open CallOutSipActivity; every other
        // case shows the offline toast.
        if (device.getOnline() != null && device.getOnline() &&
                device.getSupportVideo() != null && device.getSupportVideo()) {
            Intent intent = new Intent(getActivity(), CallOutSipActivity.class);
            intent.putExtra(IntentKey.MONITOR.getKey(), device);
            startActivity(intent);
        } else {
            showToast(R.string.device_offline);
        }
    }

    /**
     * Pull-to-refresh always restarts from page 0, which makes the next response replace the whole
     * list.
     */
    private void onRefreshFirstPage(RefreshLayout refreshLayout) {
        pageIndex = 0;
        loadDevices();
    }

    /**
     * The page is advanced before loading; onError steps it back, so a failed load-more asks for
     * the same page next time.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageIndex++;
        loadDevices();
    }

    private void loadDevices() {
        // The request runs on an io thread and every callback below runs on the main thread, so
        // the views can be touched directly.
        ncService.getAccessDevices(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<ValuePair<CHAccessDevice[], GHSaasListResult>>() {
                    @Override
                    public void onNext(ValuePair<CHAccessDevice[], GHSaasListResult> result) {
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                            // Page 0 is copied into a new ArrayList because Arrays.asList is
                            // fixed-size, and the addAll for the next page would fail on it.
                            devices = new ArrayList<>(Arrays.asList(result.component1()));
                        } else {
                            layoutRefresh.finishLoadMore();
                            devices.addAll(Arrays.asList(result.component1()));
                        }
                        // Load-more stays on only while another page exists, with getCurrentPage
                        // taken as zero-based. With totalPages 3 and currentPage 1, 3 <= 2 is
                        // false and it stays on; with currentPage 2, 3 <= 3 turns it off. A
                        // totalPages of 0 also turns it off.
                        if (result.component2().getTotalPages() == 0 || result.component2().getTotalPages()
                                <= result.component2().getCurrentPage() + 1) {
                            layoutRefresh.setEnableLoadMore(false);
                        } else {
                            layoutRefresh.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    // A failed first page only stops the refresh spinner. A failed later page
                    // stops load-more and steps pageIndex back. The list and the adapter are left
                    // as they were, and the message is shown.
                    @Override
                    public void onError(Throwable t) {
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                        } else {
                            layoutRefresh.finishLoadMore();
                            pageIndex--;
                        }
                        showMessage(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        layoutRefresh.finishRefresh();
                        deviceAdapter.setList(devices);
                    }
                });
    }

    /**
     * The adapter, layout manager, item decoration and empty view are set up only while
     * deviceAdapter is null; the refresh and load-more listeners are set on every call.
     */
    private void initList() {
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter2(devices);
            deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceClick(adapter, view, position));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recycleCall.setLayoutManager(layoutManager);
            recycleCall.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelOffset(
                    R.dimen.general_minus_seven)));

            recycleCall.setAdapter(deviceAdapter);
            // Inflated without a parent; the adapter shows this view in place of rows while its
            // list is empty.
            View emptyView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_empty, null);
            TextView textNoData = emptyView.findViewById(R.id.text_no_data);
            ImageView imageNoData = emptyView.findViewById(R.id.image_no_data);
            textNoData.setText(R.string.no_monitor);
            imageNoData.setImageResource(R.drawable.ic_no_monotor);
            deviceAdapter.setEmptyView(emptyView);
        }

        layoutRefresh.setOnRefreshListener(refreshLayout -> onRefreshFirstPage(refreshLayout));
        layoutRefresh.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    /**
     * Fetches the account's stored SIP details and logs VoipManager in with them; it does nothing
     * while ncService is null.
     */
    private void initVoip() {
        if (ncService == null) {
            return;
        }
        ncService.getUserAccountExtraInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<CHUserAccountExtraInfo>() {
                    @Override
                    public void onNext(CHUserAccountExtraInfo info) {
                        try {
                            // Login is tried only when a port is present. The port comes as a
                            // string, so a non-numeric value makes parseInt throw, and the catch
                            // only prints the stack trace.
                            if (info.getSipPort() != null) {
                                VoipManager.getInstance().login(info.getSipNumber(),
                                        info.getSipPassword(),
                                        info.getSipHost(),
                                        Integer.parseInt(info.getSipPort()));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed fetch only shows a toast; the next try comes with the next tap
                        // on a device.
                        showToast(R.string.video_service_failure);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds each device row: a status label whose dot, text colour and text follow the online
     * flag, and the device's location as the row name.
     */
    private class DeviceAdapter2 extends BaseQuickAdapter<CHAccessDevice, BaseViewHolder> {

        public DeviceAdapter2(@Nullable List<CHAccessDevice> data) {
            super(R.layout.item_call, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, CHAccessDevice item) {
            DrawableTextView textStatus = helper.getView(R.id.text_status);

            Drawable dr;
            int colorId;
            int strId;
            // A null online flag is shown as offline, the same way onDeviceClick treats it.
            if (item.getOnline() != null && item.getOnline()) {
                dr = getActivity().getDrawable(R.drawable.bg_circle_green);
                colorId = getActivity().getColor(R.color.general_basic);
                strId = R.string.online;
            } else {
                dr = getActivity().getDrawable(R.drawable.bg_circle_gray);
                colorId = getActivity().getColor(R.color.general_text_secondary_two);
                strId = R.string.offline;
            }

            textStatus.setCompoundDrawables(dr, null, null, null);
            textStatus.setTextColor(colorId);
            textStatus.setText(strId);

            helper.setText(R.id.text_name, item.getLocation());
        }
    }
}
