/*
 * Shared base for the app's screens. onCreate runs the subclass hooks beforeInit and initData,
 * then registers the activity with ActivityStackManager. If the stored last error code equals the
 * invalid marker, it sends the user to the launcher. Otherwise it binds the application's
 * NCService, inflates the layouts, binds views and styles the bars before calling initView. The
 * house-certification and real-name checks read ncService and open reusable bottom dialogs.
 * Progress dialogs close themselves after 20 seconds through handler, and permission requests go
 * through RxPermissions. EventBus delivers events to the activity only between onStart and onStop.
 */
package com.telnevio.community.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.model.GHIdentifyVerifyStatus;
import com.telnevio.aihomelib.model.GHLinkPageConfiguration;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.MainApplication;
import com.telnevio.community.event.UpdateAppEvent;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.base.BaseBottomDialog;
import com.telnevio.community.ui.dialog.bottom.BottomDialog;
import com.telnevio.community.ui.login.LauncherActivity;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ListUtils;
import com.telnevio.community.util.ProgressUtil;
import com.telnevio.community.util.ToastUtil;
import com.telnevio.community.util.UpdateHelper;
import com.telnevio.communitylib.model.CHCommunityConfig;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseView;
import com.tbruyelle.rxpermissions2.Permission;
import unnamed.RequestCode;

/**
 * Activity基类
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends RxAppCompatActivity implements BaseView {
    /*service 接口*/
    public MainApplication app = null;
    /**
     * Set in onCreate from app.getService() and replaced by initNcService. It stays null when
     * onCreate leaves early for the launcher, which is why isServiceReady checks it.
     */
    public NCService ncService = null;
    public String logTag = this.getClass().getSimpleName();
    public BaseBottomDialog houseCertDialog;/** 房屋认证dialog*/
    public BaseBottomDialog realNameDialog;/** 实名认证dialog*/
    /**
     * The request code that the reused real-name dialog passes to startVerifyForResult when
     * confirmed. Each checkRealNameAuthentication call that reaches the dialog overwrites it.
     */
    private int realNameRequestCode;
    public ConfirmDialog confirmDialog;
    /**
     * Runs on the main looper. A message whose what equals messageId is the progress timeout and
     * closes a dialog left open for 20 seconds. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == messageId) {
                BaseActivity.this.dismissProgress();
            }
            return false;
        }
    });
    public ConfirmDialog permissionDialog = null;
    /**
     * The message id that showProgress and showProgressWithText post, and that dismissProgress and
     * onDestroy cancel. Changing it between a post and its cancel leaves the old message pending.
     */
    public int messageId = 1;
    //管理RXjava订阅
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both hooks run before app and ncService are assigned and before any layout exists, so
        // they can use none of these.
        this.beforeInit(savedInstanceState);
        this.initData(savedInstanceState);

        //add this activity to task stack
        ActivityStackManager.getInstance().addActivity(this);
        // When the last error code equals the invalid marker, LauncherActivity replaces the whole
        // task. This activity then finishes without a layout, and initView is never called on that
        // path.
        if (Constants.AppUtils.INSTANCE.getLastErrorCode() == Constants.INSTANCE.getInvalidValue()) {
            goToLauncher();
            finish();
            return;
        }
        app = (MainApplication) getApplication();
        ncService = app.getService();

        // A zero id skips setContentView, for subclasses that set their content another way.
        if (getLayoutId() != 0) setContentView(getLayoutId());
        // The content layout goes into the R.id.container view, so the layout from getLayoutId
        // must contain one.
        if (0 != (getContentLayoutId())) addContentLayout(getContentLayoutId());

        // Binding after both layouts are in place lets ButterKnife find views from the content
        // layout too.
        ButterKnife.bind(this);
        setLightStatusBar();
        // The view with getTopBarId is handed to ImmersionBar as the title bar, so it gets room
        // for the status bar above it.
        ImmersionBar.with(this)
                .titleBar(findViewById(getTopBarId()))
                .init();
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending progress timeout, so the handler does not call dismissProgress after
        // the activity is destroyed.
        handler.removeMessages(messageId);
        super.onDestroy();
        // Ends every subscription added to disposables. A disposed CompositeDisposable also
        // disposes anything added to it later.
        disposables.dispose();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    /**
     * add layout to content layout.
     *
     * @param layout 被添加的layout
     */
    public final void addContentLayout(int layout) {
        // The layout is inflated with no parent and appended to R.id.container. The current
        // content view must contain that id, or container is null.
        View rootView = getLayoutInflater().inflate(layout, null);
        ViewGroup container = findViewById(R.id.container);
        container.addView(rootView);
    }

    /**
     * add layout to content layout.
     *
     * @param view 被添加的view
     */
    public void addContentView(View view) {
        // The same container rule as addContentLayout applies. The view must not already have a
        // parent, since ViewGroup.addView rejects a view that has one.
        ViewGroup container = findViewById(R.id.container);
        container.addView(view);
    }

    /**
     * 检查是否已认证房屋
     *
     * @return boolean
     */
    public boolean checkCertifiedHouse() {

        // Not ready means ensureServiceReady has already started the login screen, so no
        // certification dialog is shown.
        if (!ensureServiceReady()) {
            return false;
        }

        if (hasApartment()) {
            return true;
        }

        // One dialog is created lazily and reused. Its confirm action opens the apartment
        // certification page through goToCertification.
        if (houseCertDialog == null) {
            houseCertDialog = new BottomDialog(BaseActivity.this, this::goToCertification);
        }
        houseCertDialog.show();
        ((BottomDialog) houseCertDialog).setContent(R.string.certification_house, R.string.certification_house_hint, R.string.go_to_authenticate_house);
        // Returns false also when the dialog is shown, so callers go on only on true.
        return false;
    }

    /**
     * 检查是否已实名认证
     *
     * @param requestCode
     * @param needUserDecidable
     * @return boolean
     */
    public boolean checkRealNameAuthentication(int requestCode, Boolean needUserDecidable) {

        // Verified users pass at once. Unlike checkCertifiedHouse, this method never redirects to
        // login.
        if (isIdentityVerified()) {
            return true;
        }

        // When needUserDecidable is true, the caller gets false and no dialog, and decides the
        // next step itself. The Boolean is unboxed here, so it must not be null.
        if (needUserDecidable) {
            return false;
        }

        // The dialog is reused; it starts real-name auth with the request code of the latest call.
        realNameRequestCode = requestCode;
        if (realNameDialog == null) {
            realNameDialog = new BottomDialog(BaseActivity.this, (code, data) -> goToHouseAuthentication(realNameRequestCode, code, data));
        }
        realNameDialog.show();
        // A current asset selects the real-name wording. Without one, the dialog shows the
        // house-certification title and the no-apartment hint.
        if (hasApartment()) { // 已有房屋待实名认证
            ((BottomDialog) realNameDialog).setContent(R.string.real_name_authentication, R.string.certified_hint_have_apartment, R.string.go_to_certified);
        } else {// 未认证房屋，无房屋
            ((BottomDialog) realNameDialog).setContent(R.string.certification_house, R.string.certified_hint_no_apartment, R.string.go_to_real_name_authentication);
        }
        return false;
    }

    /**
     * Whenever isServiceReady is false, this starts the default login screen and returns false, so
     * callers should simply stop on false.
     */
    public boolean ensureServiceReady() {
        if (isServiceReady() == false) {
            ActivityUtil.startLoginDefault(BaseActivity.this);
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

    ///////////////////////////////////////////////////////////////////////////
    // Activity 工具函数
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 隐藏键盘
     *
     * @param token
     */
    public final void hideKeyboard(IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
        // SHOW_FORCED open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null)
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏顶部栏布局
     */
    public void hideTopBar() {
        // INVISIBLE keeps the top bar's space in the layout. Screens without R.id.topbar are left
        // unchanged.
        if (findViewById(R.id.topbar) != null) {
            findViewById(R.id.topbar).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否已实名认证
     *
     * @return true: 已实名认证，false, 未实名认证
     */
    public boolean isIdentityVerified() {
        // Returns false, without any login redirect, when ncService or its current user info is
        // missing. It returns true only for the ALREADY status.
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


    /**
     * Needs both a service instance and a current user. This is the state whose absence makes
     * ensureServiceReady open the login screen.
     */
    public boolean isServiceReady() {
        return ncService != null && ncService.getCurrentUserInfo() != null;
    }

    /**
     * Compares the event's window coordinates with the EditText's window position, using strict
     * bounds. For an EditText at x 100 with width 200, a touch at x 150 is inside, while one at
     * 100 or 300 counts as outside. Any other view, including null, gives false.
     */
    public final boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int x = l[0], y = l[1];
            int w = v.getWidth(), h = v.getHeight();
            return !((event.getX() > x) && (event.getX() < (x + w)) && (event.getY() > y) && (event.getY() < (y + h)));
        }
        return false;
    }

    /**
     * 退出Activity
     */
    public void exitActivity() {
        ActivityUtil.onActivityExit(this);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked. The event is always passed on afterwards,
        // so hiding the keyboard never swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    ///////////////////////////////////////////////////////////////////////////
    // back action
    ///////////////////////////////////////////////////////////////////////////
    public void onBackAction(int arg) {
        // The argument is ignored. Every back action goes through exitActivity, so overriding
        // exitActivity changes both.
        this.exitActivity();
    }

    ///////////////////////////////////////////////////////////////////////////
    // control of text size
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Resources getResources() {
        // Every call writes the stored font scale into the shared Resources, so text sizes follow
        // the app's font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.fontScale = SharePreferenceUtils.INSTANCE.getFontScale();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 跳转占位页面：Launcher
     */
    public void goToLauncher() {
        Intent intent = new Intent(this, LauncherActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, leaving the
        // launcher alone in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //设置状态栏字体颜色
    public void setLightStatusBar() {
        // Gives dark status-bar text and icons for light backgrounds. onCreate applies this
        // variant by default.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .navigationBarWithKitkatEnable(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.transparent)
                //状态栏字体和图标是深色
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Differs from setLightStatusBar only in statusBarDarkFont(false). Call it after onCreate to
     * get light status-bar text on dark screens.
     */
    public void setDarkStatusBar() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .navigationBarWithKitkatEnable(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.transparent)
                //状态栏字体和图标是浅色
                .statusBarDarkFont(false)
                .init();
    }


    /**
     * 开启进度条
     */
    public void showProgress() {
        // No dialog is shown while the activity is finishing. Otherwise any earlier timeout is
        // removed and a new one is posted, so the dialog closes at most 20,000 ms after the latest
        // show call.
        if (!BaseActivity.this.isFinishing()) {
            ProgressUtil.showWaitDialog(BaseActivity.this);
            handler.removeMessages(messageId);
            handler.sendEmptyMessageDelayed(messageId, 20000L);
        }
    }

    /**
     * 显示带文字的progress界面
     *
     * @param textId 文字的资源id
     */
    public void showProgressWithText(int textId) {
        // Uses the same 20-second timeout as showProgress, but shows a text resource in the
        // dialog.
        if (!BaseActivity.this.isFinishing()) {
            ProgressUtil.showDialogRes(BaseActivity.this, textId);
            handler.removeMessages(messageId);
            handler.sendEmptyMessageDelayed(messageId, 20000L);
        }
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgress() {
        // Cancels the pending timeout as well, so nothing stays queued once the dialog is closed.
        handler.removeMessages(messageId);
        ProgressUtil.dismissDialog();
    }

    /**
     * The view with this id, or null when the layout has none. Declared with unknown nullability,
     * so the Kotlin screens get the platform type their calls were written for.
     */
    @Override
    @javax.annotation.Nonnull(when = javax.annotation.meta.When.UNKNOWN)
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The bound NCService (ncService), under the names the screens use.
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

    /**
     * show toast inside.
     *
     * @param text text to show
     */
    public void showToast(String text) {
        ToastUtil.showToastText(getApplicationContext(), text);
    }

    /**
     * show toast inside.
     *
     * @param resId resource id of text
     */
    public void showToast(int resId) {
        ToastUtil.showToastRes(getApplicationContext(), resId);
    }

    /**
     * Needs app, which onCreate assigns only after the error-code check. Boolean.FALSE.equals
     * means a null result from getServiceManagerStarted does not start the manager.
     */
    public void initNcService() {
        //获取一个ServiceManager实例
        ncService = app.getService();
        //**如果没有获取到ServiceManager实例
        if (ncService == null && Boolean.FALSE.equals(((NCApplication)getApplication()).getServiceManagerStarted())) {
            //**启动该实例
            ((NCApplication)getApplication()).startServices();
        }
    }

    /**
     * 请求权限
     *
     * @param requestCode 请求码
     * @param callback
     * @param permissions 权限列表
     */
    public void requestPermissionsWithCode(int requestCode, PermissionCallback callback, String... permissions) {
        // requestEach emits one Permission per requested name, so handlePermissionResult and the
        // callback run once for each. With two permissions, the callback can receive true and then
        // false.
        new RxPermissions(this).requestEach(permissions)
                .subscribe(result -> handlePermissionResult(callback, permissions, requestCode, result));
    }

    /**
     * 请求权限
     *
     * @param callback
     * @param permissions 权限列表
     */
    public void requestPermissions(PermissionCallback callback, String... permissions) {
        // Request code 0 makes a permanent denial show the tip text for that specific permission.
        requestPermissionsWithCode(0, callback, permissions);
    }

    private void handlePermissionResult(PermissionCallback callback, String[] permissions, int requestCode,
                                        Permission result) throws Exception {
        // Each permission ends in one of three outcomes: granted, denied but askable again, or
        // denied with no further prompts.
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
            // Never ask again
        } else {
            // Only the permanent-denial case opens the settings dialog. The dialog is created once
            // and reused for every later denial.
            for (String per : permissions) {
                if (result.name.equals(per)) {
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(this, this::openAppSettings, RequestCode.CONNECT_WIFI);
                    }
                    permissionDialog.show();
                    // A value of 0 means no tip exists for this permission. With request code 0,
                    // the dialog then keeps whatever message it already had.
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
                    // A nonzero request code is passed straight to getString as the string
                    // resource id for the message. Callers of requestPermissionsWithCode therefore
                    // pass a string id there.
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
            // The callback still receives false after the dialog is shown.
            if (callback != null) {
                callback.onCheck(false);
            }
        }
    }

    /**
     * Confirming dismisses the dialog and opens the system app-details settings for this package,
     * where the user can grant the permission by hand.
     */
    private void openAppSettings(RequestCode code, Object data) {
        permissionDialog.dismiss();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    // 权限申请结果回调
    public interface PermissionCallback {
        void onCheck(boolean hasPermission);
    }

    /**
     * 进入实名认证的流程
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void goToHouseAuthentication(int requestCode, RequestCode resultCode, Object data) {
        // The dialog's resultCode and data are unused. Only the stored request code reaches
        // startVerifyForResult.
        ActivityUtil.startVerifyForResult(this, requestCode);
    }

    /**
     * 进入房屋认证流程
     *
     * @param resultCode
     * @param data
     */
    private void goToCertification(RequestCode resultCode, Object data) {
        // Opens the certification page by its route. The dialog's arguments are unused.
        ActivityUtil.openCordovaPage(this, "apartment/certification");
    }

    /**
     * An empty subscriber for posted View events.
     */
    @Subscribe
    public void onEvent(View v) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this screen only while it is started, so events posted while it is stopped
        // arrive later only if sticky, like UpdateAppEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateAppEvent(UpdateAppEvent event) {
        // The sticky event is removed before it is handled, so the next activity to register does
        // not install the update again.
        EventBus.getDefault().removeStickyEvent(event);
        // 判断是否可以安装应用
        if (UpdateHelper.canInstallApps(getApplicationContext())) {
            // 跳转到应用安装页面进行安装
            UpdateHelper.installApk(event.getFile(), ncService);
        } else {
            // 需要安装未知来源应用的权限
            new RxPermissions(ActivityStackManager.getInstance().getTopActivity())
                    .request(android.Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(granted -> installUpdate(event, granted));
        }
    }

    /**
     * Runs once the REQUEST_INSTALL_PACKAGES request made through the top activity completes, and
     * calls installApk just as the other branch does.
     */
    private void installUpdate(UpdateAppEvent event, Boolean granted) throws Exception {
        // 跳转到应用安装页面进行安装
        UpdateHelper.installApk(event.getFile(), ncService);
    }

    /**
     * 查找目标数据
     *
     * @param list 数据列表
     * @param data 要查找的编码
     */
    public <T> T findConfigByCode(List<T> list, String data) {
        // The list must be non-null, and an empty list yields null. The element type is judged
        // from the first entry only.
        if (list.isEmpty()) {
            return null;
        }
        Object firstElement = list.get(0);
        // Link configurations with task codes "a" and "b" and data "b" give the second entry.
        // Community configurations match on config code instead. data must not be null, since it
        // is the receiver of equals.
        if (firstElement instanceof GHLinkPageConfiguration) {
            return (T) ListUtils.INSTANCE.findFirst((List<GHLinkPageConfiguration>) list, (config) -> isSameTaskCode(data, config));
        } else if (firstElement instanceof CHCommunityConfig) {
            return (T) ListUtils.INSTANCE.findFirst((List<CHCommunityConfig>) list, (config) -> isSameConfigCode(data, config));
        }
        // For any other element type, data is not used and the first element is returned.
        return (T) firstElement;
    }

    /**
     * Compares with the argument as the receiver of equals, so a config with a null task code
     * gives false.
     */
    public static Boolean isSameTaskCode(String taskCode, GHLinkPageConfiguration config) {
        return taskCode.equals(config.getTaskCode());
    }

    public static Boolean isSameConfigCode(String configCode, CHCommunityConfig config) {
        return configCode.equals(config.getConfigCode());
    }
}
