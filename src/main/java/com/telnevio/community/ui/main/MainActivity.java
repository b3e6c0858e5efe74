/*
 * Runs the app's main screen, where a bottom RadioGroup of tabs switches among fragments kept in
 * fields. Some tabs open a separate page and then snap the selection back to the last fragment
 * tab, held in checkedId. Once the base class supplies ncService, initView subscribes to a
 * received-message stream that logs the user out once, and shows an apartment guide. It also loads
 * the mall link config, requests the smart-home configuration that decides which fragment rb_home
 * shows, and builds or restores the fragments. Each onResume checks the native app version and a
 * web package version, and a newer web package is downloaded, checked by MD5 and unzipped.
 * EventBus events toggle the bottom bar, refresh the gateway flag on apartment change and select
 * tabs by code.
 */
package com.telnevio.community.ui.main;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.evideo.voip.sdk.EVVoipCall;
import com.heytap.msp.push.HeytapPushManager;
import com.itgreal.home.R;
import com.telnevio.aihomelib.gen.ClientPlatform;
import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.aihomelib.model.GHAppImageConfiguration;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHH5VersionItem;
import com.telnevio.aihomelib.model.GHLinkPageConfiguration;
import com.telnevio.aihomelib.model.GHVersionInfo;
import com.telnevio.aihomelib.utils.BuriedConstants;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.cordova.event.BottomBarChangeEvent;
import com.telnevio.community.cordova.util.CordovaUtils;
import com.telnevio.community.event.BottomBarEvent;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.dialog.NewUpdateDialog;
import com.telnevio.community.ui.main.guide.NewUserGuideFragment;
import com.telnevio.community.ui.main.guide.NewUserGuideFragmentAdapter;
import com.telnevio.community.ui.smarthome.HomeFragment;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.ListUtils;
import com.telnevio.community.util.UpdateHelper;
import com.telnevio.community.util.VoipManager;
import com.telnevio.community.util.ZipUtil;
import com.telnevio.communitylib.model.CHSmarthomeConfiguration;
import com.telnevio.communitylib.utils.TabType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionListener;
import unnamed.AnalyticsTarget;
import unnamed.ApartmentChangedEvent;
import unnamed.CordovaInitCallback;
import io.reactivex.disposables.Disposable;
import unnamed.GuideFinishListener;
import unnamed.RequestCode;
import io.reactivex.Observer;
import unnamed.TaskCode;

public class MainActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, CordovaInitCallback.MessageListener, GuideFinishListener, ActionListener {

    /**
     * Its visibility, set through BottomBarEvent, also decides what the back button does.
     */
    @BindView(R.id.layout_bottom_bar)
    ConstraintLayout bottomBarLayout;
    @BindView(R.id.rg_main_bar)
    RadioGroup rgMainBar;
    @BindView(R.id.ct_layout_main)
    ConstraintLayout ctLayoutMain;
    @BindView(R.id.rb_main)
    RadioButton rbMain;

    @BindView(R.id.rb_neighbor)
    RadioButton rbNeighbor;

    @BindView(R.id.rb_shop)
    RadioButton rbShop;

    @BindView(R.id.rb_home)
    RadioButton rbHome;

    @BindView(R.id.rb_open)
    RadioButton rbOpen;

    @BindView(R.id.rb_my)
    RadioButton rbMy;

    /**
     * currentFragment starts as a blank placeholder Fragment so the first switchFragment has
     * something to hide. The tab fragments are created as objects first and added to the
     * FragmentManager only on their first switch, tagged with their class simple name.
     */
    private Fragment homeFragment, smartHomeFragment, openDoorFragment, mineFragment, currentFragment = new Fragment(), virtualSmartHomeFragment;
    /**
     * Ensures only the first message on the received stream logs out and navigates to login.
     */
    private boolean initialized = false;
    /**
     * Last reply from checkLatestVersion; it stays null until a check has delivered a value, and
     * onAction reads its URL.
     */
    private GHVersionInfo versionInfo;
    private NewUpdateDialog updateDialog;
    /**
     * Id of the last tab that showed a fragment; tabs that open another page re-check it to undo
     * their own selection. It is 0 until a fragment tab is checked.
     */
    private int checkedId;
    /**
     * First link-page config whose task code is MALL, or null when none is found, in which case
     * the shop tab shows an error toast.
     */
    private GHLinkPageConfiguration mallConfiguration;
    /**
     * Written by checkSmartHomeConfiguration; picks HomeFragment over VirtualSmartHomeFragment for
     * rb_home and changes back-button handling.
     */
    private boolean smartGateway;

    //新手引导页
    private ViewPager2 guideViewPager;
    private LinearLayoutCompat guideIndicatorLayout;
    private Button guideKnowButton;
    private View guideWalkFirstView;
    /**
     * Pages of the guide on screen, one per image URL; advanceGuide compares guidePosition with
     * its size to detect the last page.
     */
    private final List<NewUserGuideFragment> guideFragments = new ArrayList<>();
    /**
     * Index of the guide page on screen, kept in step by the pager callback and incremented by
     * advanceGuide.
     */
    private int guidePosition = 0;
    /**
     * onGuideFinish passes this to advanceGuide, because the page callback carries no type.
     */
    private String guideType = "NEWCOMER_GUIDANCE";

    public MainActivity() {
        TabType.HOME.getKey();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setDarkStatusBar();
        // ncService comes from BaseActivity; without it nothing here can run, so the else branch
        // returns to the launcher and closes this screen.
        if (ncService != null) {
            // Bound to this activity's lifecycle and delivered on the main thread, so the logout,
            // navigation and toast all run on the UI thread.
            ncService.getRecvMsgSubject()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(String text) {
                            // Only the first message acts: it logs out of the manager, clears
                            // stored assets, logs out of VoIP and opens the login screen, and a
                            // non-empty text is shown as a toast. Later messages are ignored while
                            // this activity lives.
                            if (!initialized) {
                                initialized = true;

                                if(ncService.getManager()!=null) {
                                    ncService.getManager().logOut(false);
                                }

                                ncService.getAssetManager().clearAll();
                                VoipManager.getInstance().logout();
                                ActivityUtil.startLoginDefault(MainActivity.this);
                                if (!TextUtils.isEmpty(text)) {
                                    showToast(text);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // The apartment guide shows only when isFirstLogin() is false before markFirstLogin()
            // runs. The user is then identified for analytics, and requireNonNull throws if there
            // is no current user info.
            if (isServiceReady()) {
                if(!SharePreferenceUtils.INSTANCE.isFirstLogin()){
                    showNewUserGuide(getGuideImageLinks("IDENTIFY_APARTMENT"),"IDENTIFY_APARTMENT");
                }
                //标记第一次登录
                SharePreferenceUtils.INSTANCE.markFirstLogin();
                AnalyticsTarget.AnalyticsHelper.identifyUser(ncService, Objects.requireNonNull(ncService.getCurrentUserInfo()));
            }

            loadMallConfiguration();

            // The gateway check is asynchronous; until it answers, smartGateway is false and
            // rb_home shows the virtual fragment.
            if (hasApartment()) {
                checkSmartHomeConfiguration();
            }

            // Set before rbMain.setChecked(true), so that check goes through onCheckedChanged and
            // actually shows homeFragment.
            rgMainBar.setOnCheckedChangeListener(this);

            // A fresh start builds the fragments and selects the home tab. A recreated activity
            // instead looks up the fragments the FragmentManager restored by tag, so no duplicates
            // are added.
            if (savedInstanceState == null) {
                initFragments();
                rbMain.setChecked(true);
            } else {
                restoreFragments(savedInstanceState);
            }
            // An incoming call that is still ringing opens the call screen; any other stored call
            // is dropped.
            if(VoipManager.getInstance().getIncomingCall()!=null&& VoipManager.getInstance().getIncomingCall().getCallState()== EVVoipCall.CallState.INCOMING){
                VoipManager.getInstance().jumpToIncomingActivity();
            }else{
                VoipManager.getInstance().setIncomingCall(null);
            }
            if(ncService.getUserKey()!=null) {
                ActivityUtil.openBrowserPageWithAuth(this,ncService.getUserKey(), "", true);
                // The redirect is opened once: the key is cleared so a later start does not open it again.
                ncService.setUserKey(null);
            }
        } else {
            goToLauncher();
            finish();
        }
    }

    /**
     * Runs two independent checks: the native app version, answered on the main thread, and the
     * web package version, handled wholly on io threads.
     */
    private void checkForUpdates() {
        ncService.checkLatestVersion(ClientPlatform.Android, "com.itgreal.home")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHVersionInfo>() {

                    // Callback handed to the update dialog; UpdateHelper checks Wi-Fi and performs
                    // the update using the stored versionInfo.
                    private Unit showUpdateDialog() {
                        UpdateHelper.checkWifiAndUpdate(versionInfo, MainActivity.this, ncService);
                        return null;
                    }

                    @Override
                    public void onNext(GHVersionInfo v) {
                        // Only stored here; the decision waits for onComplete, so it uses the last
                        // value delivered.
                        versionInfo = v;
                    }

                    @Override
                    public void onComplete() {
                        // Worked cases with a stored code of 0: a reply of 2504181 stops at the
                        // first check. A reply of 2504200 shows the dialog and saves 2504200, so
                        // later resumes show it again only if the update is forced. With 2504200
                        // stored, a non-forced 2504200 reply shows nothing.
                        if (versionInfo != null && versionInfo.getVersionCode() != null) {
                            int versionCode = versionInfo.getVersionCode();
                            int nowCode = SharePreferenceUtils.INSTANCE.getVersionCode();
                            if (versionCode <= 2504181) return;
                            if (versionCode <= nowCode && !Objects.equals(versionInfo.isForce(), GHBoolEnum.Yes))
                                return;
                            // Created once and reused across resumes.
                            if (updateDialog == null) {
                                updateDialog = new NewUpdateDialog(MainActivity.this, this::showUpdateDialog);
                            }

                            // Nothing is shown or saved while the activity is finishing.
                            if (MainActivity.this.isFinishing()) return;
                            updateDialog.show();
                            // Saved only after show(), so a version is marked as seen only once
                            // its dialog has appeared.
                            SharePreferenceUtils.INSTANCE.setVersionCode(versionCode);
                            // A forced update cannot be dismissed with the back button.
                            if (Objects.equals(versionInfo.isForce(), GHBoolEnum.Yes)) {
                                updateDialog.setCancelable(false);
                            }

                            updateDialog.setVersionName(versionInfo.getVersionName());

                            updateDialog.setUpdateContent(versionInfo.getUpdateContent());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });

        // Not bound to the lifecycle, and its callbacks run on io threads, so downloadWebPackage
        // starts off the main thread.
        ncService.fetchWebLatestVersion(2504181, ClientPlatform.Android)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<GHH5VersionItem>() {
                    @Override
                    public void onNext(GHH5VersionItem item) {
                        // Downloads only when the offered web version is above the highest local
                        // one and its required app version code is at most 2504181. For example, a
                        // required 2504100 downloads, while a required 2504300 is skipped.
                        if (item.getVersionCode() != null && item.getAndroidAppVersionCode() != null &&
                                item.getVersionCode() > CordovaUtils.getMaxVersionCode(MainActivity.this)) {
                            if (2504181 >= item.getAndroidAppVersionCode()) {
                                downloadWebPackage(item);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void downloadWebPackage(GHH5VersionItem item) {
        // Any earlier zip is deleted first, so the existence check after the download reflects
        // this download only.
        File file = new File(getExternalFilesDir("web").getAbsolutePath() + File.separator + "itg-vue-compress.zip");
        if (file.exists()) {
            file.delete();
        }
        // The progress values emitted during the download are ignored; only completion triggers
        // verification.
        ncService.download(item.getUrl(),
                getExternalFilesDir("web").getAbsolutePath(),
                "itg-vue-compress.zip",
                false)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onNext(Float p) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("CordovaUtils", "onError:" + e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Log.i("CordovaUtils", "onComplete");
                        // The zip is unpacked only if its MD5 matches the item's. The previously
                        // extracted folder is removed first so no stale files remain beside the
                        // new ones.
                        if (file.exists() && FileStorageUtil.md5(file).equals(item.getMd5())) {
                            Log.i("CordovaUtils", "check md5 right");
                            FileStorageUtil.deleteRecursively(getExternalFilesDir("web").getAbsolutePath() + File.separator + "itg-vue-compress");
                            try {
                                ZipUtil.unzip(file, getExternalFilesDir("web").getAbsolutePath() + File.separator);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("CordovaUtils", "check md5 error");
                        }
                    }
                });
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Commits the placeholder before the first switchFragment, whose hide(currentFragment)
        // targets it; transactions run in commit order.
        transaction.add(R.id.fragment_container, currentFragment);
        transaction.commit();
        homeFragment = new MainHomeFragment();
        virtualSmartHomeFragment = new VirtualSmartHomeFragment();
        smartHomeFragment = new HomeFragment();
        openDoorFragment = new OpenDoorFragment();
        mineFragment = new MineFragment();
        // The newcomer guide appears once, on the first open, and the flag is cleared straight
        // after.
        if (SharePreferenceUtils.INSTANCE.isFirstOpen()) {
            showNewUserGuide(getGuideImageLinks("NEWCOMER_GUIDANCE"),"NEWCOMER_GUIDANCE");
            SharePreferenceUtils.INSTANCE.setFirstOpen(false);
        }
    }

    /**
     * Called at start when the user has an apartment, and on every apartment change; an error
     * leaves smartGateway unchanged.
     */
    private void checkSmartHomeConfiguration() {
        ncService.getSmarthomeConfiguration()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHSmarthomeConfiguration>() {
                    @Override
                    public void onNext(CHSmarthomeConfiguration configuration) {
                        // Protocol 4 always counts as a gateway, protocol 0 only with a gateway
                        // object, and any other protocol never. For example, protocol 0 without a
                        // gateway gives false.
                        if (configuration.getProtocol_() == 4) {
                            smartGateway = true;
                        } else {
                            if (configuration.getProtocol_() == 0 &&
                                    configuration.getSmartGateway() != null) {
                                smartGateway = true;
                            } else {
                                smartGateway = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadMallConfiguration() {
        if (ncService != null) {
            GHAppConfig appConfig = ncService.getAppConfig();
            // A null config or a null array becomes an empty list, so findFirst finds nothing and
            // mallConfiguration ends up null.
            GHLinkPageConfiguration[] linkPageConfigurations = appConfig != null ? appConfig.getLinkPageConfigurations() : null;
            List<GHLinkPageConfiguration> linkPageConfigurationList =
                    linkPageConfigurations != null ? Arrays.asList(linkPageConfigurations) : Collections.emptyList();

            mallConfiguration = ListUtils.INSTANCE
                    .findFirst(linkPageConfigurationList, MainActivity::isMallConfiguration);
        }
    }

    /**
     * Calls equals on the MALL value, so a null task code gives false.
     */
    private static Boolean isMallConfiguration(GHLinkPageConfiguration c) {
        return TaskCode.MALL.getValue().equals(c.getTaskCode());
    }

    /**
     * An empty list, or a guide already shown, shows nothing and keeps the previous guideType.
     */
    private void showNewUserGuide(List<String> imageList,String type) {
        // One guide at a time: its pages would otherwise be handed to a second pager while added.
        if(imageList.isEmpty() || ctLayoutMain.findViewById(R.id.ct_layout_new_user_guide) != null){
            return;
        }
        // The type is stored only once the guide will really be shown.
        guideType = type;
        View ctl = getLayoutInflater().inflate(R.layout.layout_new_user_guide, ctLayoutMain, false);
        guideViewPager = ctl.findViewById(R.id.vp2_new_user_guide);
        guideIndicatorLayout = ctl.findViewById(R.id.ln_layout_vp_index);
        guideKnowButton = ctl.findViewById(R.id.btn_i_know);
        guideWalkFirstView = ctl.findViewById(R.id.view_walk_first);
        // Newcomer and apartment guides get their own button label; any other type keeps the
        // layout's label.
        switch (guideType){
            case "NEWCOMER_GUIDANCE":
                guideKnowButton.setText(R.string.i_know);
                break;
            case "IDENTIFY_APARTMENT":
                guideKnowButton.setText(R.string.go_to_certified);
            default:
                break;
        }

        // The button advances using the type captured now, while the walk-first view closes the
        // overlay without advancing.
        guideKnowButton.setOnClickListener(v -> onGuideButtonClick(type, v));
        guideWalkFirstView.setOnClickListener(v -> onWalkFirstClick(v));
        // Added last in ctLayoutMain, so it lies over the tabs and the bottom bar.
        ctLayoutMain.addView(ctl);
        // One page per image URL, each given this activity as its click callback, which leads to
        // onGuideFinish.
        for (String imageUrl:imageList){
            NewUserGuideFragment ugp = new NewUserGuideFragment();
            ugp.setImageUrl(imageUrl);
            ugp.setOnClickCallback(MainActivity.this);
            guideFragments.add(ugp);
        }
        // Dots are drawn only for two or more pages, with the first one selected; the page
        // callback repeats the same size check before refreshing them.
        if(guideFragments.size()>1) {
            for (int i = 0; i < guideFragments.size(); i++) {
                ImageView indicator = new ImageView(this);
                indicator.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                if (i==0){
                    indicator.setImageResource(R.drawable.ic_point_selected);
                }else{
                    indicator.setImageResource(R.drawable.ic_point_normal);
                }
                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                guideIndicatorLayout.addView(indicator, layoutParams);
            }
        }
        //初始化Adapter，传入碎片管理器、生命周期和碎片集合
        NewUserGuideFragmentAdapter adapter = new NewUserGuideFragmentAdapter(getSupportFragmentManager(),
                getLifecycle(),
                guideFragments);
        guideViewPager.setAdapter(adapter);

        // The off-screen limit equals the page count, so every page is kept alive while paging.
        guideViewPager.setOffscreenPageLimit(imageList.size());
        guideViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swipes update guidePosition too, so the button advances from the page actually
                // on screen.
                guidePosition = position;
                if(guideFragments.size()>1) {
                    refreshGuideIndicator(position);
                }
            }
        });
    }

    /**
     * Returns an empty list if the app config is null and throws if its image array is null. Returns URLs whose type equals key, in
     * config order, possibly empty.
     */
    private List<String> getGuideImageLinks(String key) {
        List<String> images = new ArrayList<>();
        GHAppConfig config = ncService.getAppConfig();
        if (config == null) {
            return images;
        }
        GHAppImageConfiguration[] appImageConfigurations = config.getAppImageConfigurations();
        Objects.requireNonNull(appImageConfigurations);
        for(GHAppImageConfiguration appImageConfiguration:appImageConfigurations){
            // Objects.equals allows a null type, which never matches a non-null key.
            if(Objects.equals(appImageConfiguration.getType(), key)) {
                images.add(appImageConfiguration.getLinkUrl());
            }
        }
        return images;
    }

    /**
     * Each selection, including the re-checks made by the tabs that open other pages, posts one
     * analytics event carrying the page key and, for most tabs, a tab key.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(BuriedConstants.INSTANCE.getPageKey(), BuriedConstants.INSTANCE.getMainPage());
        switch (checkedId) {
            case R.id.rb_main:
                switchFragment(homeFragment);
                this.checkedId = checkedId;
                map.put(BuriedConstants.INSTANCE.getTabKey(),BuriedConstants.INSTANCE.getFrontPageTab());
                break;

            case R.id.rb_open:
                // The door tab needs a certified house; otherwise the selection reverts and this
                // call tracks nothing.
                if (!checkCertifiedHouse()) {
                    // Re-checking the previous tab runs this method again for that tab before this
                    // call returns, showing its fragment again and tracking it.
                    rgMainBar.check(this.checkedId);
                    return;
                }

                switchFragment(openDoorFragment);
                this.checkedId = checkedId;
                map.put(BuriedConstants.INSTANCE.getTabKey(),BuriedConstants.INSTANCE.getOpenDoorTab());
                break;

            // The shop never keeps the selection. It opens the mall page, passing true only when
            // isOpen is Boolean.TRUE, then re-checks the previous tab.
            case R.id.rb_shop:
                if (mallConfiguration != null) {
                    ActivityUtil.openBrowserPageWithAuth(this, mallConfiguration.getLinkUrl(), "", mallConfiguration.isOpen() == Boolean.TRUE);
                } else {
                    showToast("获取基础配置数据异常");
                }
                rgMainBar.check(this.checkedId);
                map.put(BuriedConstants.INSTANCE.getTabKey(),BuriedConstants.INSTANCE.getShopTab());
                break;

            // The gateway flag at this moment picks the fragment, so a later change of the flag
            // shows only on the next selection.
            case R.id.rb_home:
                this.checkedId = checkedId;
                if (smartGateway) {
                    switchFragment(smartHomeFragment);
                } else {
                    switchFragment(virtualSmartHomeFragment);
                }
                map.put(BuriedConstants.INSTANCE.getTabKey(),BuriedConstants.INSTANCE.getSmartHomeTab());
                break;

            // Opens a Cordova page and reverts the selection; no tab key is added, so its event
            // carries only the page key.
            case R.id.rb_neighbor:
                ActivityUtil.openCordovaPageAnimated(this, "neighborhood", true);
                rgMainBar.check(this.checkedId);
                break;

            case R.id.rb_my:
                switchFragment(mineFragment);
                this.checkedId = checkedId;
                map.put(BuriedConstants.INSTANCE.getTabKey(),BuriedConstants.INSTANCE.getMineTab());
                break;

            default:
                break;
        }
        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, map, true);
    }

    private void onGuideButtonClick(String type, View View) {
        advanceGuide(type);
    }

    /**
     * Moves to the next guide page or, past the last one, finishes the guide by its type. For
     * example, with 3 pages at position 2 the increment gives 3, which equals the size. The
     * newcomer guide then opens login, while the apartment guide removes the overlay and opens
     * certification if the identity is verified, or verification for a result if not.
     */
    private void advanceGuide(String type) {
        guidePosition++;
        if(guidePosition==guideFragments.size()) {
            switch (type) {
                case "NEWCOMER_GUIDANCE":
                    ActivityUtil.startLoginDefault(this);
                    break;
                case "IDENTIFY_APARTMENT":
                    ctLayoutMain.removeView(ctLayoutMain.findViewById(R.id.ct_layout_new_user_guide));
                    if(isIdentityVerified()){
                        ActivityUtil.openCordovaPage(this,"apartment/certification");
                    }else{
                       ActivityUtil.startVerifyForResult(this, RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
                    }
                default:
                    break;
            }
        }else{
            // Jumps to the page without animation; the page callback then updates the indicators.
            guideViewPager.setCurrentItem(guidePosition,false);
        }
    }

    private void onWalkFirstClick(View view) {
        removeGuideView();
    }

    /**
     * Reuses fragments restored under the class-name tags that switchFragment gives when adding.
     * Any fragment not found, because it was never shown, is created anew; currentFragment is the
     * new placeholder.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment1 = fm.findFragmentByTag(MainHomeFragment.class.getSimpleName());
            Fragment fragment2 = fm.findFragmentByTag(VirtualSmartHomeFragment.class.getSimpleName());
            Fragment fragment3 = fm.findFragmentByTag(HomeFragment.class.getSimpleName());
            Fragment fragment4 = fm.findFragmentByTag(OpenDoorFragment.class.getSimpleName());
            Fragment fragment5 = fm.findFragmentByTag(MineFragment.class.getSimpleName());

            if (fragment1 != null) {
                homeFragment = fragment1;
            } else {
                homeFragment = new MainHomeFragment();
            }

            if (fragment2 != null) {
                virtualSmartHomeFragment = fragment2;
            } else {
                virtualSmartHomeFragment = new VirtualSmartHomeFragment();
            }

            if (fragment3 != null) {
                smartHomeFragment = fragment3;
            } else {
                smartHomeFragment = new HomeFragment();
            }

            if (fragment4 != null) {
                openDoorFragment = fragment4;
            } else {
                openDoorFragment = new OpenDoorFragment();
            }

            if (fragment5 != null) {
                mineFragment = fragment5;
            } else {
                mineFragment = new MineFragment();
            }
        }
    }

    /**
     * Relies on one dot per page, which holds because the dots were built from the same list; it
     * clears any background and marks only the given position.
     */
    private void refreshGuideIndicator(int position) {
        for (int i = 0; i< guideFragments.size(); i++) {
            ImageView imageView = (ImageView) guideIndicatorLayout.getChildAt(i);
            imageView.setBackground(null);
            if (i == position) {
                //可以设置focus时的显示的icon
                imageView.setImageResource(R.drawable.ic_point_selected);
            } else {
                imageView.setImageResource(R.drawable.ic_point_normal);
            }
        }
    }


    /**
     * Hides the current fragment and either adds the target under its class-name tag on first use
     * or shows it again, so each tab's fragment keeps its state while hidden.
     */
    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
        // Updated right after commit(), which only schedules the transaction.
        currentFragment = fragment;
    }

    /**
     * Requests notification permission through the Heytap push manager and repeats the update
     * checks on every resume, so a forced update dialog can reappear.
     */
    @Override
    public void onResume() {
        super.onResume();
        HeytapPushManager.requestNotificationPermission();
        if (ncService != null) {
            checkForUpdates();
        }
    }

    /**
     * True only when the home tab shows the virtual smart-home fragment.
     */
    private boolean isHomeTabSelected() {
        return checkedId == R.id.rb_home && !smartGateway;
    }

    /**
     * While the bottom bar is visible, back moves the task to the background instead of finishing.
     * While the bar is hidden, back reaches the virtual smart-home page if it is shown, and
     * otherwise does nothing.
     */
    @Override
    public void onBackPressed() {
        if (bottomBarLayout.getVisibility() == View.VISIBLE) {
            moveTaskToBack(true);
        } else {
            if (isHomeTabSelected()) {
                if (virtualSmartHomeFragment instanceof VirtualSmartHomeFragment) {
                    ((VirtualSmartHomeFragment) virtualSmartHomeFragment).fireBackButton();
                }
            }
        }
    }

    /**
     * Hiding the bar also moves onBackPressed onto its in-page path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarEvent(BottomBarEvent event) {
        bottomBarLayout.setVisibility(event.getShow() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sticky, so a change posted before registration still arrives. An unconsumed event is removed
     * from the sticky store and posted again as a normal, consumed copy, which this handler also
     * receives: it fetches the configuration again but does not repost.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeApartmentEvent(ApartmentChangedEvent event) {
        checkSmartHomeConfiguration();
        if (!event.isConsumed()) {
            EventBus.getDefault().removeStickyEvent(event);
            EventBus.getDefault().post(new ApartmentChangedEvent(true));
        }
    }

    /**
     * UPDATE_VERSION opens the stored versionInfo URL in a browser, so it depends on a version
     * reply having arrived.
     */
    @Override
    public void onAction(RequestCode code, Object obj) {
        switch (code) {
            case UPDATE_VERSION:
                ActivityUtil.openUrlInBrowser(this, versionInfo.getUrl());
                break;
            default:
                break;
        }
    }

    private void removeGuideView() {
        ctLayoutMain.removeView(ctLayoutMain.findViewById(R.id.ct_layout_new_user_guide));
    }

    @Override
    public void onGuideFinish() {
        advanceGuide(guideType);
    }

    /**
     * Resets the configuration to defaults on every call, so system settings such as font scale
     * are not applied to this activity's resources.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Forwards Cordova messages to the virtual smart-home fragment; the cast relies on the field
     * holding that type, as initFragments and restoreFragments set it.
     */
    @Override
    public void onMessage(String payload, Object data) {
            ((VirtualSmartHomeFragment)virtualSmartHomeFragment).onPageEvent(payload, data);
    }

    /**
     * The sticky event is removed first so each code is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBottomBarChangeEvent(BottomBarChangeEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Checking a button runs onCheckedChanged, so shop and moments open their pages and revert
        // the selection; unknown codes are ignored.
        switch (event.getCode()){
            case "frontPage":
                rbMain.setChecked(true);
                break;
            case "shop":
                rbShop.setChecked(true);
                break;
            case "smartHome":
                rbHome.setChecked(true);
                break;
            case "moments":
                rbNeighbor.setChecked(true);
                break;
            case "mine":
                rbMy.setChecked(true);
        }
    }

}
