/*
 * Shows a pull-to-refresh, paged list of cameras and opens a stream screen for a tapped camera
 * that is online. initView hides the shared top bar and builds the list through initViews, then
 * calls autoRefresh; the refresh listener resets pageIndex to 0 and load-more raises it, and both
 * then call loadIpcPage. loadIpcPage replaces or extends ipcList and hands it to IpcListAdapter.
 * The adapter draws each row's status and thumbnail, fetching the thumbnail URL from its key
 * through ThumbUrlCallback when the item has no URL yet. Tapping a row requests a video stream and
 * starts CallOutIPCActivity with it.
 */
package com.telnevio.community.ui.monitor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.widget.DrawableTextView;
import com.telnevio.community.ui.widget.RoundAngleImageView;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHDeviceVideoStream;
import com.telnevio.communitylib.model.CHIpc;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import unnamed.IntentKey;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.ResultObserver;
import unnamed.ValuePair;

public class PublicFragment extends BaseFragment {
    @BindView(R.id.recycle_data)
    public RecyclerView recycleCall;
    /**
     * Built once in initViews and null before that; loadIpcPage hands it each loaded list.
     */
    public IpcListAdapter adapter;
    @BindView(R.id.layout_refresh)
    public SmartRefreshLayout layoutRefresh;
    /**
     * Zero-based page to request next: 0 means a refresh that replaces the list, and anything
     * above 0 means a load-more that appends to it.
     */
    public int pageIndex;
    /**
     * Rows collected over all pages loaded so far; a successful refresh swaps in a new list, so
     * the adapter must be given it again.
     */
    public List<CHIpc> ipcList;
    @BindView(R.id.layout_btn)
    public ShadowLayout layoutBtn;

    @Override
    public int getLayoutId() {
        return R.layout.layout_refresheh_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ipcList = new ArrayList<>();
    }

    /**
     * Requests page pageIndex on an IO thread, handles the result on the main thread and ends with
     * the fragment's lifecycle; pageIndex must already be set by the refresh or load-more
     * listener.
     */
    public final void loadIpcPage() {
        ncService.getIpcDevices(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<ValuePair<CHIpc[], GHSaasListResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // pageIndex tells which gesture started the request, so only that
                        // gesture's spinner is stopped.
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                        } else {
                            layoutRefresh.finishLoadMore();
                            // Undoes the increment from onLoadMoreRequested so the failed page is
                            // asked for again: a failure at page 2 leaves pageIndex at 1, and the
                            // next load-more requests 2.
                            pageIndex = pageIndex - 1;
                        }
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(ValuePair<CHIpc[], GHSaasListResult> pair) {
                        if (pageIndex == 0) {
                            layoutRefresh.finishRefresh();
                            // A previous refresh may have turned load-more off at the last page,
                            // so a fresh first page turns it back on.
                            layoutRefresh.setEnableLoadMore(true);
                            // Copied into an ArrayList because Arrays.asList is fixed-size, and
                            // the addAll of later pages would throw on it.
                            ipcList = new ArrayList<>(Arrays.asList(pair.component1()));
                        } else {
                            layoutRefresh.finishLoadMore();
                            ipcList.addAll(Arrays.asList(pair.component1()));
                        }
                        // Stops load-more when there are no pages or this is the last one;
                        // currentPage counts from 0, so with 3 total pages a result whose current
                        // page is 2 gives 3 == 2 + 1.
                        if (pair.component2().getTotalPages() == 0 || pair.component2().getTotalPages() == pair.component2().getCurrentPage() + 1) {
                            layoutRefresh.setEnableLoadMore(false);
                        }

                    }

                    @Override
                    public void onComplete() {
                        // The list reaches the adapter only here; onError never calls it, so the
                        // rows already shown stay after a failure.
                        adapter.setList(ipcList);
                    }
                });

    }

    public final void initViews() {
        // The guard keeps repeated calls from making a second adapter or adding the item
        // decoration twice.
        if (adapter == null) {
            adapter = new IpcListAdapter(ipcList);
            adapter.setOnItemClickListener((adapter1, view, position) -> onIpcItemClick(adapter1, view, position));
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recycleCall.setLayoutManager(llm);
            recycleCall.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_minus_seven)));
            recycleCall.setAdapter(adapter);
            // The adapter shows this "no monitor" view while its list is empty.
            View empty = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
            TextView tvTips = empty.findViewById(R.id.text_no_data);
            ImageView iv = empty.findViewById(R.id.image_no_data);
            tvTips.setText(R.string.no_monitor);
            iv.setImageResource(R.drawable.ic_no_monotor);
            adapter.setEmptyView(empty);
        }
        // Set on every call, outside the guard; they must be in place before initView calls
        // autoRefresh.
        layoutRefresh.setOnRefreshListener(refreshLayout -> onRefreshRequested(refreshLayout));
        layoutRefresh.setOnLoadMoreListener(refreshLayout -> onLoadMoreRequested(refreshLayout));
    }

    private void onIpcItemClick(BaseQuickAdapter adapter1, View view, int position) {
        CHIpc ipc = adapter.getItem(position);
        // an online status of 1 means the camera is online
        if (ipc == null || ipc.getOnlineStatus() == null || ipc.getOnlineStatus().intValue() != 1) {
            showToast(R.string.device_offline);
            return;
        }
        // Only cameras that are online get here; the stream result is what the next screen is
        // opened with.
        ncService.getAppIpcStream(ipc.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<CHDeviceVideoStream>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress shown here is dismissed in onError or onComplete, not in
                        // onSuccess.
                        showProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(CHDeviceVideoStream dvs) {
                        // Passes the stream along with the camera's name and id under the shared
                        // IntentKey keys.
                        Intent intent = new Intent(getActivity(), CallOutIPCActivity.class);
                        intent.putExtra(IntentKey.VALUE.getKey(), dvs);
                        intent.putExtra(IntentKey.NAME.getKey(), ipc.getName());
                        intent.putExtra(IntentKey.ID.getKey(), ipc.getId());
                        Logger.d("startActivity:id:" + ipc.getId() + "streamCode:" + dvs.getStreamCode());
                        startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // A refresh always restarts from the first page.
        pageIndex = 0;
        loadIpcPage();
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        // Raised before the request; onError lowers it again if the page fails.
        pageIndex = pageIndex + 1;
        loadIpcPage();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The shared list layout carries a top bar for the screens that use it as their own; here
        // MonitorActivity's bar is above it.
        rootView.findViewById(R.id.topbar).setVisibility(View.GONE);
        initViews();
        layoutBtn.setVisibility(View.INVISIBLE);
        shouldStartTimer = false;
        // Fires the refresh listener set in initViews, which loads page 0, so initViews has to run
        // first.
        layoutRefresh.autoRefresh();
    }

    public class IpcListAdapter extends BaseQuickAdapter<CHIpc, BaseViewHolder> {

        public IpcListAdapter(@Nullable List<CHIpc> data) {
            super(R.layout.item_call, data);
        }

        /**
         * Implement this method and use the helper to adapt the view to the given item.
         *
         * @param helper A fully initialized helper.
         * @param item   The item that needs to be displayed.
         */
        @Override
        public void convert(@NonNull BaseViewHolder helper, CHIpc item) {
            DrawableTextView tv = helper.getView(R.id.text_status);
            Drawable drawable;
            int color;
            int text;
            // A null status counts as offline; only a value of 1 gets the green dot, colour and
            // online text.
            if (item.getOnlineStatus() != null && item.getOnlineStatus().intValue() == 1) {
                drawable = getActivity().getDrawable(R.drawable.bg_circle_green);
                color = getActivity().getColor(R.color.general_secondary_green);
                text = R.string.online;
            } else {
                drawable = getActivity().getDrawable(R.drawable.bg_circle_gray);
                color = getActivity().getColor(R.color.general_text_secondary_two);
                text = R.string.offline;
            }
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setTextColor(color);
            tv.setText(text);
            helper.setText(R.id.text_name, item.getName());
            RoundAngleImageView iv = helper.getView(R.id.image_snap);
            TextView tipsView = helper.getView(R.id.text_tips);
            // A lookup still running for the camera this row showed before is dropped.
            Object pending = iv.getTag(R.id.image_snap);
            if (pending instanceof Disposable) {
                ((Disposable) pending).dispose();
            }
            // A camera with no thumbnail key has nothing to load, so its image is hidden.
            if (!TextUtils.isEmpty(item.getThumbUrlKey()) && item.getThumbUrlKey() != null) {
                iv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getThumbUrl())) {
                    // The item already holds a URL, either loaded with the list or cached by
                    // ThumbUrlCallback on an earlier bind, so it is shown directly.
                    ImageUtility.displayImageWithListener(iv, item.getThumbUrl(), 1, new ImageLoadingListener() {
                        // Clearing the image keeps a reused row from showing the previous camera's
                        // snapshot while this one loads.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ((ImageView) view).setImageDrawable(null);
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText(R.string.loading);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            tipsView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            tipsView.setText(R.string.loading_failed);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            tipsView.setText(R.string.loading_failed);
                        }
                    });

                } else {
                    // Looks up the URL for the key; ThumbUrlCallback stores its Disposable in the
                    // image's tag, where the next bind of this view disposes it, and on success
                    // saves the URL on the item before showing it.
                    ncService.fetchOssUrl(item.getThumbUrlKey(), "DEVICE")
                            .compose(PublicFragment.this.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ThumbUrlCallback(this, item, iv, tipsView));
                }
            } else {
                // The tip text stays visible in place of the hidden image.
                iv.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            }
        }
    }
}
