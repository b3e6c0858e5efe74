/*
 * Shared base for the app's fragments. onCreateView runs beforeInit and initData, inflates
 * getLayoutId with an optional content layout in its R.id.container, takes the NCService from the
 * host's application, binds views and calls initView. Unless shouldStartTimer is false, a
 * one-second timer calls onIdentifierFetch and onStatusFetch at their tick intervals, but only
 * while timerPaused is false. The login, house, real-name and permission checks mirror the
 * activity base but skip dialogs when detached. onDestroyView unbinds the views and disposes the
 * timer and every listed subscription.
 */
package com.telnevio.community.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.aihomelib.model.GHIdentifyVerifyStatus;
import com.telnevio.aihomelib.model.GHLinkPageConfiguration;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.base.BaseBottomDialog;
import com.telnevio.community.ui.dialog.bottom.BottomDialog;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ListUtils;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.ToastUtil;
import com.telnevio.communitylib.model.CHCommunityConfig;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.BaseView;
import io.reactivex.disposables.Disposable;
import com.tbruyelle.rxpermissions2.Permission;
import unnamed.RequestCode;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends RxFragment implements BaseView {
    /**
     * Assigned in onCreateView and unbound in onDestroyView, so it is valid only between the two.
     */
    public Unbinder unbinder;
    /**
     * The inflated getLayoutId view. addLayout and addContentView look up R.id.container inside
     * it, so both need onCreateView to have inflated it.
     */
    public View rootView;
    /**
     * Starts as true, so the timer ticks from onCreateView onward but fetches nothing until
     * setTimerPaused(false).
     */
    public boolean timerPaused = true;
    /**
     * Taken from the host's application in onCreateView. It is null if the fragment was not
     * attached at that point.
     */
    public NCService ncService;

    public String logTag = this.getClass().getSimpleName();
    public BaseBottomDialog houseCertDialog;/** 房屋认证dialog*/
    public BaseBottomDialog realNameDialog;/** 实名认证dialog*/
    /**
     * The request code that the reused real-name dialog passes to
     * startVerifyForResultFromFragment. Each call that reaches the dialog overwrites it.
     */
    private int realNameRequestCode;
    /**
     * The number of ticks, which are seconds, between onStatusFetch calls. It is 10 unless the app
     * config supplies a value, and 0 turns these calls off.
     */
    public int statusFetchInterval = 10;
    /**
     * The number of ticks between onIdentifierFetch calls. It is 2 by default, and 0 turns these
     * calls off.
     */
    public int identifierFetchInterval = 2;
    public ConfirmDialog permissionDialog = null;
    /**
     * Set it to false before onCreateView, for example in beforeInit or initData, to skip
     * startTimer.
     */
    public boolean shouldStartTimer = true;
    /**
     * Every entry is disposed in onDestroyView unless it is already disposed.
     */
    public List<Disposable> disposables = new ArrayList<>();
    /**
     * Holds the subscription from the latest startTimer call, which onDestroyView disposes.
     */
    public Disposable timerDisposable = null;

    //管理RXjava订阅

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        //关闭定时拉取
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        //关闭rxjava订阅
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Both hooks run before the layout is inflated and before ncService is set.
        beforeInit(savedInstanceState);
        initData(savedInstanceState);

        rootView = inflater.inflate(getLayoutId(), container, false);
        // Must follow the inflate, because addLayout looks up R.id.container inside rootView.
        if (getContentLayoutId() != 0) addLayout(getContentLayoutId());
        // Fetched before binding and initView, so initView can use the service.
        this.ncService = getActivity() != null ? ((NCApplication) getActivity().getApplication()).getService() : null;
        unbinder = ButterKnife.bind(this, rootView);
        // An exception from initView is printed and swallowed, so the view is still returned and
        // the timer still starts.
        try {
            initView(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timer starts before the intervals are read below. onTimerTick reads the fields on
        // every tick, so the configured values apply from the first tick.
        if (shouldStartTimer) {
            startTimer();
        }
        // The defaults stay when the service, its manager or the app config is missing. Once a
        // config exists, its getBasic() must be non-null.
        if (this.ncService != null && this.ncService.getManager() != null) {
            GHAppConfig appConfig = ncService.getManager().getAppConfig();
            if (appConfig != null) {
                this.statusFetchInterval = appConfig.getBasic().getDeviceStatusFetchInterval();
                this.identifierFetchInterval = appConfig.getBasic().getDeviceIdentifierFetchInterval();
            }
        }

        return rootView;
    }

    public final void startTimer() {
        //每秒计数一次，按间隔触发定时拉取
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick);
    }

    private void onTimerTick(Long count) throws Exception {
        // With intervals 2 and 10, ticks 0, 2, 4 and so on call onIdentifierFetch, and ticks 0,
        // 10, 20 and so on also call onStatusFetch. The zero checks keep the modulo from dividing
        // by zero. Ticks that arrive while paused are dropped, not queued, and the count keeps
        // running.
        if (!timerPaused) {
            if (identifierFetchInterval != 0 && count % identifierFetchInterval == 0) {
                onIdentifierFetch();
            }
            if (statusFetchInterval != 0 && count % statusFetchInterval == 0) {
                onStatusFetch();
            }
        }
    }

    //定时拉取设备状态，由子类实现
    public void onStatusFetch() {

    }

    //定时拉取设备标识，由子类实现
    public void onIdentifierFetch() {

    }

    /**
     * Follows the same rule as the activity base: a service and a current user must both exist.
     */
    public boolean isServiceReady() {
        return ncService != null && ncService.getCurrentUserInfo() != null;
    }

    /**
     * set the timer paused status
     *
     * @param paused whether pause timer now
     */
    public void setTimerPaused(boolean paused) {
        this.timerPaused = paused;
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        // Unlike the activity base, no timeout is posted, so the dialog stays open until
        // dismissProgress.
        ProgressUtil.showWaitDialog(getActivity());
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgress() {
        ProgressUtil.dismissDialog();
    }

    /**
     * show toast inside.
     *
     * @param resId resId of text
     */
    public void showToast(int resId) {
        // The toast is skipped when the fragment is detached.
        if (getActivity() != null) {
            ToastUtil.showToastRes(getActivity().getApplicationContext(), resId);
        }
    }

    /**
     * show toast inside.
     *
     * @param text text
     */
    public void showToast(String text) {
        if (getActivity() != null) {
            ToastUtil.showToastText(getActivity().getApplicationContext(), text);
        }
    }

    /**
     * add layout to content layout.
     *
     * @param layout layout
     */
    public final void addLayout(int layout) {
        // The layout is inflated without a parent and appended to the container inside rootView.
        // This only works after onCreateView has inflated rootView.
        View rootView = getLayoutInflater().inflate(layout, null);
        ViewGroup container = this.rootView.findViewById(R.id.container);
        container.addView(rootView);
    }

    /**
     * add layout to content layout.
     *
     * @param view view to add
     */
    public void addContentView(View view) {
        ViewGroup container = this.rootView.findViewById(R.id.container);
        // A view that already has a parent cannot be added again, so every child of that parent is
        // removed, not just this view. The view then fills the container.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeAllViews();
        }
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 检查是否已认证房屋，如果房屋已认证，则返回true，如果未认证房屋，则弹出跳转认证窗口
     *
     * @return if the user already certified any house.
     */
    public boolean checkCertifiedHouse() {

        if (!ensureServiceReady()) {
            return false;
        }

        if (hasApartment()) {
            return true;
        }

        // When the fragment is detached, no dialog is shown, but false is still returned.
        if (getActivity() != null) {
            if (houseCertDialog == null) {
                houseCertDialog = new BottomDialog(getActivity(), this::goToCertification);
            }
            houseCertDialog.show();
            ((BottomDialog) houseCertDialog).setContent(R.string.certification_house, R.string.certification_house_hint, R.string.go_to_authenticate_house);
        }
        return false;
    }

    /**
     * 检查是否已实名认证
     *
     * @return true：已认证实名，false，未认证实名
     */
    public boolean checkRealNameAuthentication(int requestCode) {

        // Unlike the activity's version, this one first redirects to login when the service is not
        // ready, and it has no needUserDecidable switch.
        if (!ensureServiceReady()) {
            return false;
        }

        if (isIdentityVerified()) {
            return true;
        }

        // When the fragment is detached, the request code is not stored and no dialog is shown.
        if (getActivity() != null) {
            realNameRequestCode = requestCode;
            if (realNameDialog == null) {
                // The lambda reads the request code of the latest call. Later calls reuse this
                // dialog and start real-name auth with their own code.
                realNameDialog = new BottomDialog(getActivity(), (code, data) -> goToHouseAuthentication(realNameRequestCode, code, data));
            }
            realNameDialog.show();
            if (hasApartment()) { // 已有房屋待实名认证
                ((BottomDialog) realNameDialog).setContent(R.string.real_name_authentication, R.string.certified_hint_have_apartment, R.string.go_to_certified);
            } else {// 未认证房屋，无房屋
                ((BottomDialog) realNameDialog).setContent(R.string.certification_house, R.string.certified_hint_no_apartment, R.string.go_to_real_name_authentication);
            }
        }
        return false;
    }

    public boolean ensureServiceReady() {
        if (isServiceReady() == false) {
            ActivityUtil.startLoginDefault(getActivity());
            return false;
        }
        return true;
    }

    public final boolean alwaysAllowed() {
        return true;
    }

    public boolean checkWxPackageInstalled() {
        if (alwaysAllowed()) {
            return true;
        }

        showToast(getString(R.string.wx_package_name_verification));
        return false;

    }

    /**
     * 请求权限
     *
     * @param requestCode 请求码
     * @param callback
     * @param permissions 权限列表
     */
    public void requestPermissionsWithCode(int requestCode, BaseActivity.PermissionCallback callback, String... permissions) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this method only while attached.
        new RxPermissions(requireActivity()).requestEach(permissions)
                .subscribe(result -> handlePermissionResult(callback, permissions, requestCode, result));
    }

    /**
     * 请求权限
     *
     * @param callback
     * @param permissions 权限列表
     */
    public void requestPermissions(BaseActivity.PermissionCallback callback, String... permissions) {
        // Request code 0 makes a permanent denial show the tip text for that specific permission.
        requestPermissionsWithCode(0, callback, permissions);
    }

    private void handlePermissionResult(BaseActivity.PermissionCallback callback, String[] permissions, int requestCode,
                                        Permission result) throws Exception {
        if (result.granted) {
            if (callback != null) {
                callback.onCheck(true);
            }
            Logger.d(logTag, "获取" + result.name + "权限成功");
            // Denied
        } else if (result.shouldShowRequestPermissionRationale) {
            Logger.d(logTag, "获取" + result.name + "权限失败，可再次申请权限");
            if (callback != null) {
                callback.onCheck(false);
            }
        } else {
            // Here the callback receives false before the settings dialog is shown, and before the
            // detached check can return early.
            if (callback != null) {
                callback.onCheck(false);
            }
            for (String per : permissions) {
                if (result.name.equals(per)) {
                    // When detached, the method returns without the dialog and without the log
                    // line below.
                    if (getActivity() == null) {
                        return;
                    }
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(getActivity(), this::openAppSettings, RequestCode.CONNECT_WIFI);
                    }
                    permissionDialog.show();
                    int tipResId = 0;
                    switch (per) {
                        case android.Manifest.permission.CAMERA:
                            tipResId = R.string.get_camera_failed;
                            break;
                        case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                        case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            tipResId = R.string.tip_file_permission;
                            break;
                        case android.Manifest.permission.ACCESS_FINE_LOCATION:
                            tipResId = R.string.tip_fine_location;
                            break;
                        case android.Manifest.permission.RECORD_AUDIO:
                            tipResId = R.string.tip_record_audio_permission;
                            break;
                    }
                    // As in the activity, a nonzero request code is used directly as the string
                    // resource id for the message.
                    if (requestCode == 0) {
                        if (tipResId != 0) {
                            permissionDialog.setMessage(getResources().getString(tipResId));
                        }
                    } else {
                        permissionDialog.setMessage(getResources().getString(requestCode));
                    }
                }
            }

            Logger.d(logTag, "获取" + result.name + "权限失败，凉凉");
        }
    }

    private void openAppSettings(RequestCode code, Object data) {
        permissionDialog.dismiss();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The host activity must be attached here, because it supplies the package whose
        // app-details settings are opened.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 进入实名认证的流程
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void goToHouseAuthentication(int requestCode, RequestCode resultCode, Object data) {
        // Only the stored request code is forwarded. The dialog's arguments are unused.
        ActivityUtil.startVerifyForResultFromFragment(this, requestCode);
    }


    /**
     * 进入房屋认证流程
     *
     * @param resultCode
     * @param data
     */
    private void goToCertification(RequestCode resultCode, Object data) {
        // The host activity is the context for opening the certification route.
        ActivityUtil.openCordovaPage(getActivity(), "apartment/certification");
    }

    @Subscribe
    public void onEvent(Fragment view) {

    }

    /**
     * The NCService (ncService), under the names the screens use.
     */
    public NCService getService() {
        return ncService;
    }

    public NCService getMService() {
        return ncService;
    }

    /**
     * bindToLifecycle, under the name the screens use.
     */
    public <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * showProgress / dismissProgress, under the names the screens use.
     */
    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    /**
     * Shows a (server or error) message as a toast.
     */
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        // The default frame layout. Its R.id.container is where addLayout and addContentView put
        // content.
        return R.layout.fragment_base_main;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, and onStop unregisters, so a restart registers again
        // without duplicates.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 查找目标数据
     *
     * @param list 数据列表
     * @param data 要查找的编码
     */
    public <T> T findConfigByCode(List<T> list, String data) {
        // Follows the same rules as the activity's findConfigByCode. The list and data must be
        // non-null, the type comes from the first element, and the first element is returned for
        // other types.
        if (list.isEmpty()) {
            return null;
        }
        Object firstElement = list.get(0);
        if (firstElement instanceof GHLinkPageConfiguration) {
            return (T) ListUtils.INSTANCE.findFirst((List<GHLinkPageConfiguration>) list, (config) -> isSameTaskCode(data, config));
        } else if (firstElement instanceof CHCommunityConfig) {
            return (T) ListUtils.INSTANCE.findFirst((List<CHCommunityConfig>) list, (config) -> isSameConfigCode(data, config));
        }
        return (T) firstElement;
    }

    public static Boolean isSameTaskCode(String taskCode, GHLinkPageConfiguration config) {
        return taskCode.equals(config.getTaskCode());
    }

    public static Boolean isSameConfigCode(String configCode, CHCommunityConfig config) {
        return configCode.equals(config.getConfigCode());
    }

    /**
     * 是否已实名认证
     *
     * @return true: 已实名认证，false, 未实名认证
     */
    public boolean isIdentityVerified() {
        // Returns false, with no login redirect, when the service or its user is missing. It
        // returns true only for the ALREADY status.
        return isServiceReady() && ncService.getCurrentUserInfo() != null && ncService.getCurrentUserInfo().getIdentifyVerifyStatus() == GHIdentifyVerifyStatus.ALREADY;
    }

    /**
     * 是否有住宅
     *
     * @return true: 存在住宅，false，不存在住宅
     */
    public boolean hasApartment() {
        // A non-null current asset counts as having an apartment. The result is false whenever the
        // service is not ready.
        return isServiceReady() && ncService.getCurrentAsset() != null;
    }
}
