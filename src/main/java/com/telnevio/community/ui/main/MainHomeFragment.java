/*
 * Drives a home screen fragment whose sections (carousel, function grid, messages, family scenes,
 * activities) and a recommendation pager are chosen by a server component list. loadComponents
 * splits the enabled components into homeComponents and recComponents. On completion,
 * refreshRecommendations chains the matching section views vertically in the top ConstraintLayout,
 * and refreshAll then fetches each section's data; each loader skips itself when its component
 * code is absent. Section data lives in the same list instances the adapters were built on, so
 * loaders clear and refill those lists and then notify the adapter. A location flow resolves a
 * city for the estate recommendation tab and broadcasts it as a sticky EventBus event, while
 * EventBus subscriptions re-run the loaders on apartment, function and message changes.
 */
package com.telnevio.community.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evideo.voip.sdk.EVVoipAccount;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.itgreal.home.R;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevio.aihomelib.constant.PropertyIdentifier;
import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHDeviceProperty;
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ;
import com.telnevio.aihomelib.model.GHLinkPageConfiguration;
import com.telnevio.aihomelib.model.GHLocation;
import com.telnevio.aihomelib.model.GHMessage;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.aihomelib.model.GHScene;
import com.telnevio.aihomelib.model.GHSceneProtocol;
import com.telnevio.aihomelib.utils.BuriedConstants;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.cordova.event.ChooseAreaEvent;
import com.telnevio.community.event.FunEvent;
import com.telnevio.community.event.RefreshRecApartmentEvent;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.dialog.PermissionTipsDialog;
import com.telnevio.community.ui.main.adapter.ActivityAdapter;
import com.telnevio.community.ui.main.adapter.AssetsAdapter;
import com.telnevio.community.ui.main.adapter.BannerAdAdapter;
import com.telnevio.community.ui.main.adapter.FunAdapter;
import com.telnevio.community.ui.main.adapter.MessageAdapter;
import com.telnevio.community.ui.main.sub.SubFragmentAdapter;
import com.telnevio.community.ui.smarthome.SceneActivity;
import com.telnevio.community.ui.smarthome.adapter.SceneNewAdapter;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.ui.widget.decoration.HorizontalItemDecoration;
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.FunctionRouter;
import com.telnevio.community.util.ListUtils;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.TencentUtil;
import com.telnevio.community.util.TimeUtils;
import com.telnevio.community.util.VoipManager;
import com.telnevio.community.util.component.ComponentUtils;
import com.telnevio.community.util.key.ComponentCodeHome;
import com.telnevio.community.util.key.ComponentCodeRec;
import com.telnevio.communitylib.model.CHActivity;
import com.telnevio.communitylib.model.CHBanner;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;
import com.telnevio.communitylib.model.CHCommunityUserAsset;
import com.telnevio.communitylib.model.CHComponent;
import com.telnevio.communitylib.model.CHGetBannersList;
import com.telnevio.communitylib.model.CHUserAccountExtraInfo;
import com.telnevio.communitylib.model.ObjectModel;
import com.telnevio.communitylib.utils.TabType;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

import unnamed.AnalyticsTarget;
import unnamed.ApiProvider;
import unnamed.ApartmentChangedEvent;
import unnamed.AppBarState;
import unnamed.CommunityRepository;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.MessageRefreshEvent;
import kotlin.jvm.functions.Function1;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import unnamed.RequestCode;
import io.reactivex.Observer;
import unnamed.TaskCode;
import unnamed.ValuePair;

import zxing.activity.CaptureActivity;

public class MainHomeFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.ab_layout_home)
    public AppBarLayout abLayoutHome; //首页AppBarLayout

    @BindView(R.id.sr_layout_home)
    public SmartRefreshLayout slLayoutHome; //首页SmartRefreshLayout

    @BindView(R.id.ct_layout_home_title)
    public ConstraintLayout ctLayoutHomeTitle; //首页标题ConstraintLayout

    @BindView(R.id.ct_layout_home_top)
    public ConstraintLayout ctLayoutHomeTop; //首页顶部ConstraintLayout

    @BindView(R.id.ct_layout_home_root)
    public ConstraintLayout ctLayoutHomeRoot; //首页ConstraintLayout

    @BindView(R.id.tv_home_community)
    public TextView tvHomeCommunity; //首页小区TextView

    @BindView(R.id.tv_home_apartment)
    public TextView tvHomeApartment; //首页房号TextView

    @BindView(R.id.btn_home_sign_in)
    public ImageButton btnSignIn; //首页签到ImageButton

    /**
     * Shown when at least one message is unread; updateMessageBadge gives tvHomeMessageNo the
     * opposite visibility.
     */
    @BindView(R.id.group_home_message_unread)
    public Group groupHomeMessageUnread;

    @BindView(R.id.tv_home_message_no)
    public TextView tvHomeMessageNo;

    @BindView(R.id.sd_layout_home_activity)
    public ShadowLayout sdLayoutHomeActivity; //首页活动ShadowLayout

    @BindView(R.id.sd_layout_home_banner)
    public ShadowLayout sdLayoutHomeBanner; //首页广告ShadowLayout

    @BindView(R.id.sd_layout_home_fun)
    public ShadowLayout sdLayoutHomeFun; //首页功能ShadowLayout

    @BindView(R.id.sd_layout_home_message)
    public ShadowLayout sdLayoutHomeMessage; //首页消息ShadowLayout

    @BindView(R.id.sd_layout_home_scene)
    public ShadowLayout sdLayoutHomeScene; //首页场景ShadowLayout

    @BindView(R.id.rv_home_activity)
    public RecyclerView rvHomeActivity; //首页活动RecyclerView

    @BindView(R.id.rv_home_fun)
    public RecyclerView rvHomeFun; //首页功能RecyclerView

    @BindView(R.id.rv_home_message)
    public RecyclerView rvHomeMessage; //首页消息RecyclerView

    @BindView(R.id.rv_home_scene)
    public RecyclerView rvHomeScene; //首页场景RecyclerView

    @BindView(R.id.tv_home_rec_loc)
    public TextView tvHomeRecLoc; //首页推荐地址TextView

    @BindView(R.id.banner_home)
    public Banner<CHBanner, BannerAdAdapter> bannerHome; //首页Banner

    @BindView(R.id.tb_layout_home_title)
    public TabLayout tbLayoutHomeTitle; //首页标题TabLayout

    @BindView(R.id.vp2_home_content)
    public ViewPager2 vp2HomeContent; //首页内容ViewPager2

    public ActivityAdapter activityAdapter;
    public FunAdapter funAdapter;
    public BannerAdAdapter bannerAdapter;
    public MessageAdapter messageAdapter;
    public SceneNewAdapter sceneAdapter;

    /**
     * Enabled, sorted components other than the recommendation one. Every section loader checks
     * this list for its own code before fetching, so loadComponents must fill it before refreshAll
     * can load anything.
     */
    public final List<CHComponent> homeComponents = new ArrayList<>();
    /**
     * Detail components taken from the recommendation component. renderComponents builds one pager
     * page per entry, and setRecLocation acts only when the estate recommendation code is present
     * here.
     */
    public final List<CHComponent> recComponents = new ArrayList<>();
    /**
     * Backing list of funAdapter. After a successful load it holds the fetched functions followed
     * by allFunction as the last element, which the equality check in loadFunctions relies on.
     */
    public List<CHCommunityFunction> functions;
    public List<CHCommunityUserAsset> assets;
    public List<GHScene> scenes;
    public List<GHMessage> messages;
    /**
     * Backing list of bannerAdapter. loadBanners pads it with one all-null banner when it is
     * empty, so setDatas never receives an empty list.
     */
    public final List<CHBanner> banners = new ArrayList<>();
    /**
     * Distinct metadata addresses of KNX and Lon scenes. The list is rebuilt on each scene load
     * and used to query the trigger state of those scenes.
     */
    public final List<String> sceneAddresses = new ArrayList<>();
    public final List<CHActivity> activities = new ArrayList<>();

    public PopupWindow assetsPopup;
    public AssetsAdapter assetsAdapter;
    public LocationListener locationListener;

    /**
     * Cloned from ctLayoutHomeTop in cloneConstraints; refreshRecommendations edits it and applies
     * it back. The clone must therefore happen before the first component list arrives.
     */
    public final ConstraintSet constraintSet = new ConstraintSet();

    public int screenWidth;
    /**
     * Holds the current city lookup subscription, so a newer lookup can dispose the older one.
     */
    public Disposable disposable;

    /**
     * Shared by reference with SubFragmentAdapter and the tab mediator. Each entry pairs a
     * recommendation component with a fragment slot that starts null, and every change here is
     * followed by notifyDataSetChanged when the adapter exists.
     */
    public final List<ValuePair<CHComponent, Fragment>> pages = new ArrayList<>();

    public PopupWindow locationPopup;
    /**
     * Collapse state as seen by onOffsetChanged and showLocationPopup. COLLAPSED is set when the
     * location popup is shown, which stops the popup being offered again until the bar moves.
     */
    public AppBarState appBarState;

    public final String appPage = TabType.HOME.getKey();
    /**
     * Entry carrying the ALL function code, appended to the function grid after every load and
     * used alone when loading fails.
     */
    public CHCommunityFunction allFunction;


    @Override
    public int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        // The lists are created here, and the adapters later wrap these same instances, so this
        // must run before initAdapters.
        functions = new ArrayList<>();
        assets = new ArrayList<>();
        allFunction = new CHCommunityFunction();
        allFunction.setFunctionCode(CHCommunityFunctionCode.ALL);
        scenes = new ArrayList<>();
        messages = new ArrayList<>();
    }

    @OnClick({R.id.tv_home_rec_loc, R.id.btn_home_sign_in, R.id.ln_layout_home_assets, R.id.btn_home_scan, R.id.tv_home_activity_more, R.id.tv_home_message_title})
    public void onViewClicked(View view) {
        // Activity-more, message-title and sign-in require a ready service through
        // ensureServiceReady. The location label and the assets row do not.
        switch (view.getId()) {
            case R.id.tv_home_rec_loc:
                // Passes the current city text as the query of the area picker page;
                // onChooseAreaEvent applies a ChooseAreaEvent carrying a chosen city.
                ActivityUtil.openCordovaPage(getActivity(), String.format("area/areaChoose?city=%s", tvHomeRecLoc.getText().toString().trim()));
                break;
            case R.id.ln_layout_home_assets:
                showAssetsPopup();
                break;
            case R.id.btn_home_scan:
                if (getActivity() == null) {
                    return;
                }

                PermissionTipsDialog cameraTipsDialog = new PermissionTipsDialog(requireActivity());

                // The explanatory dialog opens only when the stored camera flag is set and the
                // permission is not yet granted; otherwise the system request runs without it.
                boolean isRevokeCamera = SharePreferenceUtils.INSTANCE.getCameraPermission();
                if (isRevokeCamera && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    cameraTipsDialog.show();
                    cameraTipsDialog.setTips(R.string.use_camera_title, R.string.use_camera_content);
                }

                requestPermissions((granted) -> {
                    // A dialog that is still showing was opened for this request.
                    // revokeCameraPermission updates the stored flag read above, then the dialog
                    // is closed, whatever the result.
                    if (cameraTipsDialog.isShowing()) {
                        SharePreferenceUtils.INSTANCE.revokeCameraPermission();
                        cameraTipsDialog.dismiss();
                    }

                    if (granted) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra(IntentKey.VALUE.getKey(), IntentKey.THIRD_WEB.getKey());
                        startActivity(intent);
                    } else {
                        showToast(R.string.get_camera_failed1);
                    }
                }, Manifest.permission.CAMERA);
                break;
            case R.id.btn_home_sign_in:
                HashMap<String, Object> clutterSign = new HashMap<>();
                BuriedConstants buried = BuriedConstants.INSTANCE;
                // The sign-in click is tracked before the login check, so it is recorded even when
                // ensureServiceReady then stops the flow.
                clutterSign.put(buried.getEventKey(), buried.getHomeClickEvent());
                clutterSign.put(buried.getModuleKey(), buried.getSignInModule());
                clutterSign.put(buried.getElementKey(), buried.getSignInModule());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, clutterSign, true);

                if (!ensureServiceReady()) {
                    return;
                }

                GHAppConfig appConfig = ncService.getAppConfig();
                // A null config or a null array becomes an empty list. findConfigByCode then finds
                // nothing and no page opens.
                GHLinkPageConfiguration[] linkPageConfigurations = appConfig != null ? appConfig.getLinkPageConfigurations() : null;
                GHLinkPageConfiguration signPageConfig = findConfigByCode(linkPageConfigurations != null ? Arrays.asList(linkPageConfigurations) : Collections.emptyList(), TaskCode.SIGN.getValue());
                if (signPageConfig != null) {
                    // Comparing isOpen() with Boolean.TRUE turns a null flag into false instead of
                    // unboxing it.
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), signPageConfig.getLinkUrl(), "", signPageConfig.isOpen() == Boolean.TRUE ? true : false);
                }
                break;
            case R.id.tv_home_activity_more:
                if (!ensureServiceReady()) {
                    return;
                }

                // The boolean is formatted as text, giving the path activity/activities/false. The
                // scroll-to-end gesture in initActivityList opens the same path.
                ActivityUtil.openCordovaPage(getActivity(), String.format("activity/activities/%s", false));
                break;
            case R.id.tv_home_message_title:
                if (!ensureServiceReady()) {
                    return;
                }

                ActivityUtil.openCordovaPage(getActivity(), "messages");
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Components are requested once the view exists, because rendering them touches the bound
        // views and the pager adapter.
        loadComponents();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Messages are reloaded on every resume, subject to the login and component checks in
        // refreshMessages.
        refreshMessages();
    }

    @Override
    public void onDestroy() {
        // Stops a location listener that checkLocationPermission registered and that has not yet
        // removed itself after a fix. No removal happens once the fragment has no context.
        if (locationListener != null && getContext() != null) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    /**
     * 加载组件
     */
    public final void loadComponents() {
        // Only onNext fills the component lists. onComplete lays out and renders them, while
        // onError skips both and only installs the preferred recommendation page.
        CommunityRepository.CommunityRepositoryDefaults.getComponents(ncService, appPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CHComponent>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<CHComponent> composites) {
                        // Both lists are cleared first, so a repeated load replaces the components
                        // instead of appending.
                        homeComponents.clear();
                        recComponents.clear();

                        List<CHComponent> enabledComponents = ComponentUtils.INSTANCE.filterEnabledSorted(composites);

                        // 场景/首页组件
                        List<CHComponent> normalComponents = ComponentUtils.INSTANCE.filter(enabledComponents, component -> !Objects.equals(component.getComponentCode(), ComponentCodeHome.RECOMMENDATION.getCode()));
                        homeComponents.addAll(normalComponents);

                        // 推荐组件
                        List<CHComponent> recommendationComponents = ComponentUtils.INSTANCE.filter(enabledComponents, component -> Objects.equals(component.getComponentCode(), ComponentCodeHome.RECOMMENDATION.getCode()));
                        // The detail list produced by collectEnabledDetails, not the
                        // recommendation component itself, becomes recComponents, so each of its
                        // entries becomes one pager page.
                        List<CHComponent> recommendationComponentList = ComponentUtils.INSTANCE.collectEnabledDetails(recommendationComponents);
                        recComponents.addAll(recommendationComponentList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the pager falls back to a single preferred recommendation
                        // page. refreshRecommendations and refreshAll are not called on this path,
                        // so no section data is loaded.
                        showPreferredRecommendation();
                    }

                    @Override
                    public void onComplete() {
                        // Section layout runs before the pager update. refreshRecommendations ends
                        // by calling refreshAll, which starts every section's data load.
                        refreshRecommendations(homeComponents);

                        renderComponents();
                    }
                });
    }

    /*
     * 渲染组件
     * */
    public final void renderComponents() {
        // With no recommendation components, the title row is hidden and clearRecommendations
        // leaves one page whose component code is null; the tab mediator adds no custom view for
        // it.
        if (recComponents.size() > 0) {
            ctLayoutHomeTitle.setVisibility(View.VISIBLE);

            pages.clear();

            // tvHomeRecLoc visibility is overwritten on each pass, so the last entry decides it.
            // For [ESTATE, PREFERRED] the location check runs but the label ends INVISIBLE, while
            // [PREFERRED, ESTATE] leaves it VISIBLE.
            for (int i = 0; i < recComponents.size(); i++) {
                CHComponent recComponent = recComponents.get(i);

                ValuePair<CHComponent, Fragment> valuePair = new ValuePair<>(recComponent, null);
                pages.add(valuePair);

                String componentCode = recComponent.getComponentCode();
                ComponentCodeRec componentCodeRec = ComponentCodeRec.Instance.fromCode(componentCode);
                if (componentCodeRec == ComponentCodeRec.ESTATE_RECOMMENDATION) {
                    // With both flags false, a granted permission resolves the city silently;
                    // otherwise the cached city is used without prompting.
                    checkLocationPermission(false, false);

                    tvHomeRecLoc.setVisibility(View.VISIBLE);
                } else {
                    tvHomeRecLoc.setVisibility(View.INVISIBLE);
                }
            }
            // The adapter exists only after initViewPager. Before that, pages is still updated and
            // is picked up when the adapter is created over the same list.
            if (vp2HomeContent.getAdapter() != null) {
                vp2HomeContent.getAdapter().notifyDataSetChanged();
            }
        } else {
            ctLayoutHomeTitle.setVisibility(View.INVISIBLE);

            clearRecommendations();
        }
    }

    /*
     * 设置推荐组件
     * */
    public final void setRecommendationComponent(String componentCode) {
        // Only the component code and the enabled flag are filled in; clearRecommendations passes
        // a null code.
        CHComponent componentInfo = new CHComponent(null, null, componentCode, true, null, null, null);

        ValuePair<CHComponent, Fragment> valuePair = new ValuePair<>(componentInfo, null);

        pages.clear();

        // The loop runs once, so pages ends with exactly one entry; the whole list is refreshed.
        for (int i = 0; i < 1; i++) {
            pages.add(valuePair);
            if (vp2HomeContent.getAdapter() != null) {
                vp2HomeContent.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public final void clearRecommendations() {
        setRecommendationComponent(null);
    }

    /**
     * Used as the single page when the component request fails.
     */
    public final void showPreferredRecommendation() {
        setRecommendationComponent(ComponentCodeRec.PREFERRED_RECOMMENDATION.getCode());
    }

    /*
     * 根据首页组件显示
     * */
    public final void refreshRecommendations(List<CHComponent> componentList) {
        // The delayed transition animates the visibility and constraint changes applied below.
        TransitionManager.beginDelayedTransition(ctLayoutHomeTop);

        // Sections are chained in list order, each top edge attached to the bottom of the previous
        // mapped view, starting under the sign-in button. For example, [MESSAGE, CAROUSEL] puts
        // the message card under the button and the banner under the message card.
        int topViewId = btnSignIn.getId();
        int bottomViewId;
        for (int i = 0; i < componentList.size(); i++) {
            CHComponent component = componentList.get(i);
            ComponentCodeHome componentCodeHome = ComponentCodeHome.Instance.fromCode(component.getComponentCode());
            bottomViewId = getComponentViewId(componentCodeHome);

            // Codes with no section view map to 0 and are skipped without breaking the chain, so
            // the next mapped view attaches to the last mapped one.
            if (bottomViewId != 0) {
                constraintSet.setVisibility(bottomViewId, View.VISIBLE);
                constraintSet.connect(bottomViewId, ConstraintSet.TOP, topViewId, ConstraintSet.BOTTOM);
                topViewId = bottomViewId;
            }
        }

        // Views not named in the list keep whatever state was cloned or set by an earlier call,
        // because this method only ever makes views visible.
        constraintSet.applyTo(ctLayoutHomeTop);

        refreshAll();
    }

    /**
     * Maps a home component code to its card view id. A null code, or any code without a case here
     * (including the recommendation code), yields 0, which refreshRecommendations treats as no
     * view.
     */
    public final int getComponentViewId(@Nullable ComponentCodeHome componentCodeHome) {
        if (componentCodeHome == null) {
            return 0;
        }

        int viewId = 0;

        switch (componentCodeHome) {
            case CAROUSEL:
                viewId = sdLayoutHomeBanner.getId();
                break;
            case GOLDEN_ZONE:
                viewId = sdLayoutHomeFun.getId();
                break;
            case MESSAGE:
                viewId = sdLayoutHomeMessage.getId();
                break;
            case FAMILY_SCENE:
                viewId = sdLayoutHomeScene.getId();
                break;
            case ACTIVITY:
                viewId = sdLayoutHomeActivity.getId();
                break;
            default:
                break;
        }

        return viewId;
    }

    /**
     * 加载子页面和tab页显示控制
     */
    public final void initViewPager() {
        // Only the first call builds the adapter and mediator; later page changes reach both
        // through the shared pages list.
        if (vp2HomeContent.getAdapter() == null) {
            vp2HomeContent.setAdapter(new SubFragmentAdapter(this, pages));

            new TabLayoutMediator(tbLayoutHomeTitle, vp2HomeContent, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    // Tabs for pages whose component code is null are left without a custom view.
                    String componentCode = pages.get(position).getFirst().getComponentCode();
                    if (componentCode == null) {
                        return;
                    }

                    // Codes that ComponentCodeRec does not recognise, or recognises without a case
                    // below, keep the default title.
                    String title = getString(R.string.default_text);

                    ComponentCodeRec componentCodeRec = ComponentCodeRec.Instance.fromCode(componentCode);
                    if (componentCodeRec != null) {
                        switch (componentCodeRec) {
                            case PREFERRED_RECOMMENDATION:
                                title = getString(R.string.sub_fragment_goods_title);
                                break;
                            case ESTATE_RECOMMENDATION:
                                title = getString(R.string.sub_fragment_apartment_title);
                                break;
                            default:
                                break;
                        }
                    }

                    // The layout is inflated against the tab parent without attaching it, then its
                    // params are replaced with wrap-content on both axes.
                    View view = getLayoutInflater().inflate(R.layout.layout_main_sub_title_new, tab.parent, false);

                    TextView tvTabTitle = view.findViewById(R.id.tv_home_rec_title);
                    tvTabTitle.setText(title);

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);

                    tab.setCustomView(view);
                }
            }).attach();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);

        // Without a service nothing is set up: views, adapters, the app bar listener and the
        // refresh listener are all skipped.
        if (ncService == null) {
            return;
        }

        // Order matters: initViews clones the constraints and reads the screen width before
        // initAdapters runs.
        initViews();

        // region 加载首页组件
        initAdapters();

        addAppBarListener();

        setupRefresh();
        // endregion
    }

    public final void initViews() {
        // 克隆
        cloneConstraints();

        // Read here, before initAdapters, so the scene list setup can use it.
        screenWidth = ScreenUtil.getScreenWidth(getContext());

        refreshUserInfo();

        loadHomeData();
    }

    public final void loadHomeData() {
        // loadUserCommunityInfo subscribes to scene changes so scenes reload when modified, and
        // loadUnreadMessages subscribes to the message stream. Both only register listeners.
        loadUserCommunityInfo();

        loadUnreadMessages();
    }

    public final void cloneConstraints() {
        // Captures the layout's current constraints as the baseline that refreshRecommendations
        // modifies.
        constraintSet.clone(ctLayoutHomeTop);
    }

    public final void initAdapters() {
        // 首页功能
        initFunList();

        // 广告
        initBannerAd();

        // 场景
        initSceneList();

        // 消息
        initMessageList();

        // 活动
        initActivityList();

        // 子页面和tab页
        initViewPager();
    }

    public final void addAppBarListener() {
        if (abLayoutHome != null) {
            // Lets onOffsetChanged gate pull-to-refresh and drive the location popup.
            abLayoutHome.addOnOffsetChangedListener(this);
        }
    }

    public final void setupRefresh() {
        // Only pull-to-refresh is used; load-more is turned off.
        slLayoutHome.setEnableLoadMore(false);

        slLayoutHome.setOnRefreshListener(this::onRefresh);
    }

    public final void initFunList() {
        // Built once. functions is the list the adapter shows, so loadFunctions edits it in place.
        if (funAdapter == null) {
            funAdapter = new FunAdapter(functions);
            // Each click sends the function name, id and grid position to analytics before
            // routing.
            funAdapter.setOnItemClickListener((adapter, view1, position) -> {
                CHCommunityFunction function = (CHCommunityFunction) adapter.getItem(position);
                if (function == null) {
                    return;
                }

                HashMap<String, Object> clutterData = new HashMap<>();
                BuriedConstants buried = BuriedConstants.INSTANCE;
                clutterData.put(buried.getEventKey(), buried.getFunctionClickEvent());
                clutterData.put(buried.getFunctionNameKey(), function.getName());
                clutterData.put(buried.getFunctionIdKey(), function.getId());
                clutterData.put(buried.getFunctionPositionKey(), position);
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, clutterData, true);

                // FunctionRouter receives REQUEST_CODE_AUTH_VERIFY, the same code the assets popup
                // passes to its real-name check.
                FunctionRouter.INSTANCE.openFunction(function, getActivity(), ncService, appPage, RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
            });
            // Four columns. Nested scrolling is disabled so the grid moves with the outer page.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
            rvHomeFun.setLayoutManager(layoutManager);
            rvHomeFun.setAdapter(funAdapter);
            rvHomeFun.setNestedScrollingEnabled(false);
        }
    }

    public final void initSceneList() {
        if (sceneAdapter == null) {
            sceneAdapter = new SceneNewAdapter(scenes);
            // A long press on any scene opens the scene list with the ORDER extra set to true.
            // Returning true consumes the gesture so no click follows.
            sceneAdapter.setOnItemLongClickListener((adapter, poneView, position) -> {
                Intent intent = new Intent(getActivity(), SceneActivity.class);
                //携带是否需要排序参数
                intent.putExtra(IntentKey.ORDER.getKey(), true);
                startActivity(intent);

                return true;
            });
            sceneAdapter.setOnItemClickListener((adapter, view, position) -> {
                GHScene scene = (GHScene) adapter.getItem(position);
                if (scene == null) {
                    return;
                }

                HashMap<String, Object> clutterData = new HashMap<>();
                BuriedConstants buried = BuriedConstants.INSTANCE;
                clutterData.put(buried.getEventKey(), buried.getHomeClickEvent());
                clutterData.put(buried.getModuleKey(), buried.getSceneModule());

                // Only one of four fixed scene names is sent as the element; any other name is
                // tracked with a null element.
                String name = scene.getName();
                if ("在家".equals(name) || "影音".equals(name) || "睡眠".equals(name) || "娱乐".equals(name)) {
                    clutterData.put(buried.getElementKey(), name);
                } else {
                    clutterData.put(buried.getElementKey(), null);
                }
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, clutterData, true);

                // Progress is shown on subscribe and dismissed on either terminal event, with the
                // error message or a success text as a toast.
                scene.controlScene()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(new Observer<Unit>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                showProgress();
                            }

                            @Override
                            public void onNext(Unit unit) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(e.getMessage());
                                dismissProgress();
                            }

                            @Override
                            public void onComplete() {
                                showToast(R.string.change_scene_successfully);
                                dismissProgress();
                            }
                        });
            });
            rvHomeScene.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            int sceneItemLeft = getResources().getDimensionPixelOffset(R.dimen.general_fourteen);
            int sceneItemMiddle = getResources().getDimensionPixelOffset(R.dimen.general_twenty);
            int sceneItemRight = getResources().getDimensionPixelOffset(R.dimen.general_fifty_six);
            int dx = (screenWidth - sceneItemLeft * 2 - sceneItemMiddle - sceneItemRight * 4) / 3;
            rvHomeScene.setAdapter(sceneAdapter);
        }
    }

    public final void initMessageList() {
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(messages);
            // Every message row opens the same messages page; the position is not used.
            messageAdapter.setOnItemClickListener((adapter, view, position) -> {
                HashMap<String, Object> clutterData = new HashMap<>();
                BuriedConstants buried = BuriedConstants.INSTANCE;
                clutterData.put(buried.getEventKey(), buried.getHomeClickEvent());
                clutterData.put(buried.getModuleKey(), buried.getMessageModule());
                clutterData.put(buried.getElementKey(), buried.getMessageElement());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, clutterData, true);

                if (!ensureServiceReady()) {
                    return;
                }

                ActivityUtil.openCordovaPage(getActivity(), "messages");
            });
            rvHomeMessage.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // Adds general_four spacing between message rows.
            rvHomeMessage.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_four)));
            rvHomeMessage.setAdapter(messageAdapter);
        }
    }

    public final void initActivityList() {
        if (activityAdapter == null) {
            // 加载活动列表

            activityAdapter = new ActivityAdapter(activities);
            // An activity without a content URL shows a toast instead of opening a page.
            activityAdapter.setOnItemClickListener(new OnItemClickListener() {//响应点击事件
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CHActivity activity = (CHActivity) adapter.getItem(position);

                    if (activity == null) {
                        return;
                    }

                    String url = activity.getContentUrl();
                    if (url == null) {
                        showToast(getString(R.string.activity_content_url_empty));
                        return;
                    }

                    ActivityUtil.openBrowserPageWithAuth(getContext(), url, "", true);
                }
            });

            rvHomeActivity.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            int spaceWidth = getResources().getDimensionPixelOffset(R.dimen.general_twelve);
            rvHomeActivity.addItemDecoration(new HorizontalItemDecoration(spaceWidth));
            rvHomeActivity.setAdapter(activityAdapter);


            // Uses a loading footer as a scroll-past-end gesture. Dragging a list wider than its
            // view adds one footer, and stopping near the end after a rightward scroll opens the
            // full activity page.
            rvHomeActivity.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // True when the last horizontal scroll delta was positive, meaning the content
                // moved toward the end of the list.
                public boolean scrollingDown = false;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    Log.d(logTag, "onScrollStateChanged: ，newState=" + newState);
                    super.onScrollStateChanged(recyclerView, newState);

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    LayoutInflater inflater = getLayoutInflater();
                    // A footer view is inflated on every state change, but it is used only when a
                    // drag starts and no footer is attached.
                    View footerView = inflater.inflate(R.layout.layout_loading_more, (ViewGroup) recyclerView.getParent(), false);

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // The footer is added only when the content is wider than the visible
                        // extent, so a list that already fits never shows it.
                        if (recyclerView.computeHorizontalScrollExtent() < recyclerView.computeHorizontalScrollRange()) {
                            if (activityAdapter.getFooterLayoutCount() == 0) {
                                activityAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL);
                            }
                        }
                    }

                    // 如果停止滚动，并且已滑到列表末尾，则打开更多活动列表页面
                    boolean isHandled = false;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (layoutManager != null) {
                            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                            int itemCount = layoutManager.getItemCount();

                            // Triggers when the last fully visible position is within two of the
                            // item count and the last scroll moved right. For example, with 6
                            // items, positions 4 or 5 qualify.
                            if (lastVisibleItemPosition >= itemCount - 2 && scrollingDown) {
                                //在尾部展示footerView，滚动至已加载item数量-1处
                                recyclerView.smoothScrollToPosition(itemCount - 1);
                                //在滑动底部延迟200ms，执行下一步操作
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //已经出现过footerView，需要移除
                                        if (activityAdapter.getFooterLayoutCount() != 0) {
                                            activityAdapter.removeAllFooterView();
                                            if (!ensureServiceReady()) {
                                                return;
                                            }

                                            //跳转至更多活动列表页面
                                            ActivityUtil.openCordovaPage(getActivity(), String.format("activity/activities/%s", false));

                                            if (activityAdapter.getFooterLayoutCount() != 0) {
                                                activityAdapter.removeAllFooterView();
                                            }
                                        }
                                    }
                                }, 200);

                                isHandled = true;
                            }
                        }

                        // Any other idle state removes the footer, so it never stays visible after
                        // scrolling stops.
                        if (!isHandled) {
                            if (activityAdapter.getFooterLayoutCount() != 0) {
                                activityAdapter.removeAllFooterView();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    scrollingDown = dx > 0;

                    Log.d(logTag, "onScrolled: " + dx);
                    Log.d(logTag, "onScrolled: " + scrollingDown);
                }
            });
        }
    }

    public final void initBannerAd() {
        // Carousel setup runs once; banners is the list later passed to setDatas.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdAdapter(banners);
            bannerHome.setAdapter(bannerAdapter);
            bannerHome.addBannerLifecycleObserver(this);
            bannerHome.setScrollTime(200);
            bannerHome.setIntercept(false);
            bannerHome.setIndicator(new CircleIndicator(getActivity()));
            bannerHome.setOnBannerListener((data, pos) -> {
                CHBanner bannerData = (CHBanner) data;

                HashMap<String, Object> clutterData = new HashMap<>();
                BuriedConstants buried = BuriedConstants.INSTANCE;
                clutterData.put(buried.getEventKey(), buried.getBannerClickEvent());
                clutterData.put(buried.getBannerPositionKey(), pos);
                clutterData.put(buried.getBannerTitleKey(), bannerData.getTitle());
                clutterData.put(buried.getBannerTypeKey(), bannerData.getType());
                clutterData.put(buried.getBannerIdKey(), bannerData.getId());
                clutterData.put(buried.getBannerLinkUrlKey(), bannerData.getLinkUrl());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, clutterData, true);
                // A banner with a null type, including the all-null padding banner, stops here
                // after being tracked.
                if (bannerData.getType() == null) return;
                switch (bannerData.getType()) {
                    case "AD":
                        // For AD banners, linkType 1 and 2 open the link in a browser page with
                        // the banner title, and 3 jumps to a mini program using the applet id and
                        // link. A null or any other value does nothing.
                        if (bannerData.getLinkType() == null) return;
                        if (bannerData.getLinkType() == 1 || bannerData.getLinkType() == 2) {
                            ActivityUtil.openBrowserPageWithAuth(getActivity(), bannerData.getLinkUrl(), bannerData.getTitle(), false);
                        } else if (bannerData.getLinkType() == 3) {
                            TencentUtil.getInstance(getActivity()).jumpToMiniProgram(bannerData.getAppletOriginalId(), bannerData.getLinkUrl(), 0, getActivity());
                        }

                        break;
                    case "ACTIVITY":
                        ActivityUtil.openBrowserPageWithAuth(getActivity(), bannerData.getLinkUrl(), "", true);

                        break;
                    case "BULLETIN":
                        // Bulletins open a page path built from the banner id.
                        ActivityUtil.openCordovaPage(getActivity(), String.format("bulletinDetail/%s", bannerData.getId()));

                        break;
                    default:
                        break;
                }
            });
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only at offset 0, so a pull does not compete with collapsing
        // the app bar.
        if (verticalOffset == 0) {
            slLayoutHome.setEnableRefresh(true);

            if (appBarState != AppBarState.EXPANDED) {
                appBarState = AppBarState.EXPANDED;
            }
        } else {
            slLayoutHome.setEnableRefresh(false);

            // The popup logic runs only while the city label is shown, a location permission is
            // missing and the close interval has passed. These early returns leave appBarState
            // unchanged.
            if (tvHomeRecLoc.getVisibility() != View.VISIBLE) {
                return;
            }

            int fineLocPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fineLocPermission == PackageManager.PERMISSION_GRANTED && coarseLocPermission == PackageManager.PERMISSION_GRANTED) {
                return;
            }

            //time interval
            if (!isLocationTipDue()) return;

            // Fully collapsed means the offset's magnitude equals the total scroll range.
            if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                if (getActivity() == null) {
                    return;
                }

                // COLLAPSED is set by showLocationPopup, so the popup is offered at most once per
                // collapse; reaching an intermediate offset resets the state.
                if (appBarState == AppBarState.COLLAPSED) {
                    return;
                }

                if (locationPopup != null && locationPopup.isShowing()) {
                    return;
                }

                // Built once, at 65 percent of screen width, not focusable and not closed by
                // outside touches. It closes through its two buttons or through
                // dismissLocationPopup.
                if (locationPopup == null) {
                    View popupView = getLayoutInflater().inflate(R.layout.popup_location, null, false);

                    popupView.findViewById(R.id.btn_popup_location_open).setOnClickListener(this::onLocationPopupOpen);

                    popupView.findViewById(R.id.ib_tv_popup_location_close).setOnClickListener(this::onLocationPopupClose);

                    locationPopup = new PopupWindow(popupView, (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT, false);

                    locationPopup.setOutsideTouchable(false);
                }

                getActivity().runOnUiThread(this::showLocationPopup);
            } else {
                if (appBarState != AppBarState.INTERMEDIATE) {
                    appBarState = AppBarState.INTERMEDIATE;
                }

                // Scrolling back to a partial offset hides the popup without recording a close
                // time, so it can return on the next full collapse.
                dismissLocationPopup(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // Hiding the fragment closes the popup without recording a close time, so the interval
            // does not restart.
            dismissLocationPopup(false);
        }
    }


    /**
     * Reloads every section; each loader checks its own component code, so sections absent from
     * homeComponents are skipped. setRecLocation with the current label re-posts the city for the
     * recommendation page.
     */
    public final void refreshAll() {
        if (ncService != null) {
            loadBanners();

            loadFunctions();

            refreshMessages();

            loadFamilyScenes();

            loadActivities();

            setRecLocation(tvHomeRecLoc.getText().toString().trim());

            checkSipAccount();
        }
    }

    /*
     * SIP账号未在线时获取账号信息并登录
     * */
    public final void checkSipAccount() {
        // Skips when the VoIP account is already online or the user has no apartment.
        if (VoipManager.getInstance().getAccountState() == EVVoipAccount.AccountState.ONLINE) {
            Logger.d("check sip account state: online");
            return;
        }

        if (!hasApartment()) {
            return;
        }

        // There is no observeOn, so onNext and the login call run on an io thread.
        ncService.getUserAccountExtraInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CHUserAccountExtraInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHUserAccountExtraInfo info) {
                        try {
                            // A null port skips login. A port that is not a number makes parseInt
                            // throw, and the exception is caught and printed.
                            if (info.getSipPort() != null) {
                                VoipManager.getInstance().login(info.getSipNumber(), info.getSipPassword(), info.getSipHost(), Integer.parseInt(info.getSipPort()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void refreshUserInfo() {
        // Three states: not logged in shows a login prompt and empties scenes; logged in without
        // an apartment shows the not-certified label and empties scenes; otherwise the current
        // asset's community and full name are shown.
        if (!isServiceReady()) {
            setLocationText(getString(R.string.no_login), "");

            scenes.clear();

            // The prompt is added to the root each time this branch runs, and its button only
            // calls ensureServiceReady.
            View loginTipsView = getLayoutInflater().inflate(R.layout.layout_login_tips, ctLayoutHomeRoot, false);

            loginTipsView.findViewById(R.id.btn_login_tips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensureServiceReady();
                }
            });

            ctLayoutHomeRoot.addView(loginTipsView);
        } else if (!hasApartment()) {
            setLocationText(getString(R.string.not_certified), "");

            scenes.clear();
        } else {
            CHCommunityUserAsset userAsset = ncService.getCurrentAsset();
            if (userAsset != null) {
                setLocationText(userAsset.getCommunityName(), userAsset.getFullName());
            }
        }
    }

    public final void setLocationText(String communityName, String apartment) {
        // An empty apartment puts the location icon left of the community label and clears the
        // apartment label's drawables. A non-empty apartment leaves both labels' drawables as they
        // were.
        Drawable rightDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_location_big, null);

        tvHomeCommunity.setText(communityName);
        tvHomeApartment.setText(apartment);
        if (apartment.isEmpty()) {
            tvHomeCommunity.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
            tvHomeApartment.setCompoundDrawables(null, null, null, null);
        }
    }

    public final void loadUserCommunityInfo() {
        // Each scene-modification event reloads the family scenes; bindToLifecycle ends the
        // subscription with the fragment.
        ncService.getSceneModifyObservable().compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Unit>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Unit unit) {
                loadFamilyScenes();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public final void refreshMessages() {
        // Requires a ready service and the message component. loadMessages is called with 0 and 2,
        // and the shown list is updated by the subscriber set up in loadUnreadMessages.
        if (ncService == null) return;
        if (!isServiceReady()) {
            return;
        }

        if (!ComponentUtils.INSTANCE.containsComponentCode(homeComponents, ComponentCodeHome.MESSAGE.getCode())) {
            return;
        }

        ncService.loadMessages(0, 2);
    }

    public final void loadUnreadMessages() {
        if (ncService == null) {
            return;
        }

        // Subscribes once to the service's message subject. Each emitted list updates both the
        // unread badge and the two-row preview.
        ncService.getMsgSubject()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GHMessage>>() {
                    @Override
                    public void accept(List<GHMessage> messages) throws Exception {
                        // An empty emission changes nothing, so the badge and rows keep their
                        // previous state.
                        if (!messages.isEmpty()) {
                            // The list is sorted by createtime through ListUtils.sortedBy before
                            // both the badge and the preview use it.
                            List<GHMessage> sortedMessages = ListUtils.INSTANCE.sortedBy(messages, new Function1<GHMessage, Long>() {
                                @Override
                                public Long invoke(GHMessage item) {
                                    return item.getCreatetime();
                                }
                            });

                            updateUnreadMessages(sortedMessages);

                            updateMessageList(sortedMessages);
                        }
                    }
                });
    }

    public final void updateUnreadMessages(List<GHMessage> messages) {
        // The badge shows when any message has isRead equal to false; a null isRead does not count
        // as unread.
        GHMessage unreadMessage = ListUtils.INSTANCE.findFirst(messages, item -> isUnread(item));

        updateMessageBadge(unreadMessage != null);
    }

    public final void updateMessageList(List<GHMessage> messageList) {
        List<GHMessage> dataList = messageList;
        // Only the first two messages are kept. Five sorted messages give items 0 and 1, while one
        // or two messages are copied as they are.
        if (messageList.size() > 2) {
            dataList = messageList.subList(0, 2);
        }

        // messages is the adapter's own list, so it is cleared and refilled in place before
        // notifying.
        this.messages.clear();

        for (int i = 0; i < dataList.size(); i++) {
            this.messages.add(i, dataList.get(i));
        }
        messageAdapter.notifyDataSetChanged();
    }

    public final void updateMessageBadge(boolean unread) {
        // INVISIBLE keeps the hidden view's space, so the header does not shift when the badge
        // toggles.
        groupHomeMessageUnread.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        tvHomeMessageNo.setVisibility(unread ? View.INVISIBLE : View.VISIBLE);
    }

    /*
     * 配置场景更新
     * */
    public final void updateSceneVisibility() {
        // The scene card is GONE when there are no scenes, so the chained sections below it close
        // the gap.
        if (!scenes.isEmpty()) {
            sdLayoutHomeScene.setVisibility(View.VISIBLE);
        } else {
            sdLayoutHomeScene.setVisibility(View.GONE);
        }
    }

    /*
     * 配置活动显示更新
     * */
    public final void updateActivityVisibility() {
        if (!activities.isEmpty()) {
            sdLayoutHomeActivity.setVisibility(View.VISIBLE);
        } else {
            sdLayoutHomeActivity.setVisibility(View.GONE);
        }
    }

    /*
     * 加载客制化首页模块的顶部Banner
     * */
    public final void loadBanners() {
        if (ncService == null) {
            return;
        }

        // Loads only when the carousel component is present; stop() halts autoplay while new data
        // loads.
        if (!ComponentUtils.INSTANCE.containsComponentCode(homeComponents, ComponentCodeHome.CAROUSEL.getCode())) {
            return;
        }

        bannerHome.stop();

        ApiProvider.ApiObservables.banners(ncService, appPage)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHGetBannersList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHGetBannersList data) {
                        // Cleared at the start of onNext, so an empty or null result leaves the
                        // list empty for onComplete to pad.
                        banners.clear();
                        if (data == null || data.getList() == null || data.getList().length <= 0) {
                            return;
                        }

                        banners.addAll(Arrays.asList(data.getList()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal paths skip UI work once the fragment is detached. On
                        // error, the carousel shows a single all-null banner.
                        if (!isAdded()) {
                            return;
                        }
                        banners.clear();
                        banners.add(new CHBanner(null, null, null, null, null, null, null, null, null, null, null));
                        bannerHome.setDatas(banners);
                    }

                    @Override
                    public void onComplete() {
                        if (!isAdded()) {
                            return;
                        }

                        // Padding makes setDatas receive one item; clicks on it stop at the
                        // null-type check in the banner listener.
                        if (banners.isEmpty()) {
                            banners.add(new CHBanner(null, null, null, null, null, null, null, null, null, null, null));
                        }

                        bannerHome.setDatas(banners);
                    }
                });
    }

    /*
     * 加载功能列表
     * */
    public final void loadFunctions() {
        if (ncService == null) {
            return;
        }

        // Loads only when the golden zone component is present.
        if (!ComponentUtils.INSTANCE.containsComponentCode(homeComponents, ComponentCodeHome.GOLDEN_ZONE.getCode())) {
            return;
        }

        ncService.fetchCommunityFunctions(appPage)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCommunityFunction[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CHCommunityFunction[] composites) {
                        // Leaves one slot for allFunction. For example, if getItemLimit() returned
                        // 8, at most 7 fetched functions are kept and allFunction makes 8.
                        if (composites.length > funAdapter.getItemLimit() - 1) {
                            composites = Arrays.copyOfRange(composites, 0, funAdapter.getItemLimit() - 1);
                        }

                        // 列表未变化时不刷新
                        if (functions.size() >= 1 &&
                                ObjectModel.INSTANCE.isArrayEqual(composites, functions.subList(0, functions.size() - 1).toArray())) {
                            // The comparison drops the list's last element, the appended
                            // allFunction, so only fetched functions are compared; a previous [A,
                            // B, all] is compared as [A, B]. onComplete still runs and notifies.
                            return;
                        }

                        functions.clear();
                        functions.addAll(Arrays.asList(composites));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the grid shows only allFunction.
                        functions.clear();
                        functions.add(allFunction);
                        funAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        // The contains check stops allFunction being added twice when onNext
                        // returned early and left the old list intact.
                        if (!functions.contains(allFunction)) {
                            functions.add(allFunction);
                        }

                        funAdapter.notifyDataSetChanged();
                    }
                });
    }

    /*
     * 加载活动信息列表
     * */
    public final void loadActivities() {
        if (ncService == null) return;
        // Without a ready service, no request is made and the activity card's visibility follows
        // whatever is already in activities.
        if (!isServiceReady()) {
            updateActivityVisibility();
            return;
        }

        if (!ComponentUtils.INSTANCE.containsComponentCode(homeComponents, ComponentCodeHome.ACTIVITY.getCode())) {
            return;
        }

        // Requests activities with null, null, false, 0 and 5 as arguments; only the array half of
        // the result pair is used.
        ApiProvider.ApiObservables.activities(ncService, null, null, false, 0, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ValuePair<CHActivity[], GHSaasListResult>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ValuePair<CHActivity[], GHSaasListResult> activityReultPair) {
                        activities.clear();

                        CHActivity[] list = activityReultPair.component1();

                        // A null array is treated as empty, and onComplete then hides the card.
                        List<CHActivity> activityList = list != null ? Arrays.asList(list) : Collections.emptyList();
                        activities.addAll(activityList);

                    }

                    // On error the previous activities stay in the list and only the card's
                    // visibility is recomputed.
                    @Override
                    public void onError(Throwable e) {
                        //加载错误
                        updateActivityVisibility();
                    }

                    @Override
                    public void onComplete() {
                        activityAdapter.notifyDataSetChanged();

                        updateActivityVisibility();
                    }
                });
    }

    public final void showAssetsPopup() {
        if (getActivity() == null) {
            return;
        }

        // The asset list is reread from the asset manager on each open. With no assets, the user
        // must pass the real-name and certified-house checks, and either can stop here.
        assets = ncService.getAssetManager().getFilterAssets(null);
        if (assets.size() == 0) {
            if (!checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode())) {
                return;
            }

            if (!checkCertifiedHouse()) {
                return;
            }
        }

        // The popup and its adapter are built once. The list height is fixed from the asset count
        // at that first build: three and a half general_forty rows when there are more than three
        // assets, otherwise wrap-content.
        if (assetsPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_assets, null, false);

            popupView.findViewById(R.id.ln_layout_certification).setOnClickListener(v -> {
                // The certification row closes the popup first, then opens the certification page
                // only if real-name authentication passes.
                assetsPopup.dismiss();

                if (!checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode())) {
                    return;
                }

                ActivityUtil.openCordovaPage(getActivity(), "apartment/certification");
            });

            RecyclerView rvAssets = popupView.findViewById(R.id.rv_assets);
            ViewGroup.LayoutParams params = rvAssets.getLayoutParams();
            if (assets.size() > 3) {
                params.height = (int) (getResources().getDimensionPixelOffset(R.dimen.general_forty) * 3.5);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            rvAssets.setLayoutParams(params);

            assetsAdapter = new AssetsAdapter(assets);
            assetsAdapter.setOnItemClickListener((adapter, view, position) -> {
                CHCommunityUserAsset asset = (CHCommunityUserAsset) adapter.getItem(position);
                if (asset == null) {
                    return;
                }

                // Only an asset whose isDefault is false triggers a switch; a default asset or a
                // null flag does nothing on click.
                if (asset.isDefault() != null && !asset.isDefault()) {
                    ncService.switchUserAsset(asset)
                            .subscribeOn(Schedulers.io())
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Unit>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    showProgress();
                                }

                                @Override
                                public void onNext(Unit option) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissProgress();

                                    showToast(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                    dismissProgress();
                                    assetsPopup.dismiss();
                                    showToast(String.format(getString(R.string.change_successfully), asset.getCommunityName()+asset.getFullName()));
                                    // A successful switch posts ApartmentChangedEvent(true), which
                                    // onChangeApartmentEvent turns into a full user-info and
                                    // section refresh.
                                    EventBus.getDefault().post(new ApartmentChangedEvent(true));
                                }
                            });
                }
            });
            rvAssets.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            rvAssets.setAdapter(assetsAdapter);

            // Width is the screen width minus two general_eight margins, and the popup is
            // focusable.
            assetsPopup = new PopupWindow(popupView, ScreenUtil.getScreenWidth(getActivity()) - getResources().getDimensionPixelOffset(R.dimen.general_eight)*2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // The adapter receives the freshly read list on every open, not only the first.
        assetsAdapter.setNewInstance(assets);
        getActivity().runOnUiThread(this::showCommunityDropDown);
    }

    private void showLocationPopup() {
        // Marking the bar COLLAPSED here is what stops onOffsetChanged from reopening the popup
        // during the same collapse.
        locationPopup.showAsDropDown(tvHomeRecLoc, 0, 0, Gravity.END);

        if (appBarState != AppBarState.COLLAPSED) {
            appBarState = AppBarState.COLLAPSED;
        }
    }

    private void showCommunityDropDown() {
        // Anchored under the community label, shifted left by general_four.
        assetsPopup.showAsDropDown(tvHomeCommunity, -getResources().getDimensionPixelOffset(R.dimen.general_four), 0, Gravity.BOTTOM);
    }

    /**
     * Passing true stores the current time as the close time that isLocationTipDue measures from;
     * false only hides the popup.
     */
    public final void dismissLocationPopup(boolean closePopup) {
        if (locationPopup != null && locationPopup.isShowing()) {
            locationPopup.dismiss();
        }

        if (closePopup) {
            SharePreferenceUtils.INSTANCE.setClosePopupLocationTime(System.currentTimeMillis());
        }
    }

    public final void loadFamilyScenes() {
        if (ncService == null) {
            return;
        }

        // Without an apartment, the scene card's visibility follows the current list, which
        // refreshUserInfo empties in that case.
        if (!hasApartment()) {
            updateSceneVisibility();

            return;
        }

        if (!ComponentUtils.INSTANCE.containsComponentCode(homeComponents, ComponentCodeHome.FAMILY_SCENE.getCode())) {
            return;
        }

        // Fetches scenes with GHBoolEnum.No and false. After the list is replaced, KNX and Lon
        // scenes that have an address are collected once per distinct address for a state query.
        ncService.getSceneListObservable(GHBoolEnum.No, false)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHScene[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GHScene[] composites) {
                        if (!isAdded()) {
                            return;
                        }

                        scenes.clear();
                        scenes.addAll(Arrays.asList(composites));

                        sceneAdapter.setNewInstance(scenes);

                        sceneAddresses.clear();

                        // For example, KNX scenes at addresses A, A and B plus a scene of another
                        // protocol give sceneAddresses [A, B].
                        for (GHScene scene : scenes) {
                            if (scene.getProtocol_() == GHSceneProtocol.KNX || scene.getProtocol_() == GHSceneProtocol.Lon) {
                                if (scene.getMetadata() == null || scene.getMetadata().getAddress() == null) {
                                    continue;
                                }

                                if (!sceneAddresses.contains(scene.getMetadata().getAddress())) {
                                    sceneAddresses.add(scene.getMetadata().getAddress());
                                }
                            }
                        }

                        loadScenePropertiesFromAddresses(sceneAddresses);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list and addresses are emptied, which hides the scene card.
                        scenes.clear();

                        sceneAdapter.setNewInstance(scenes);

                        sceneAddresses.clear();

                        updateSceneVisibility();
                    }

                    @Override
                    public void onComplete() {
                        updateSceneVisibility();
                    }
                });
    }

    public final void loadScenePropertiesFromAddresses(List<String> addresses) {
        // With no addresses no request is made, and the adapter keeps its current tag states.
        if (addresses.size() == 0) {
            return;
        }

        ArrayList<GHDeviceProperty> deviceProperties = new ArrayList<>();

        for (String address : addresses) {
            // One WiredSceneTrigger property is requested per address, each built with a null
            // value.
            GHDeviceProperty deviceProperty = new GHDeviceProperty(address, PropertyIdentifier.WiredSceneTrigger.toString(), null);
            deviceProperties.add(deviceProperty);
        }

        if (ncService != null) {
            ncService.getRealPropertyValues(deviceProperties)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GHGetDeviceRealPropertiesValQ>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GHGetDeviceRealPropertiesValQ response) {
                            if (!isAdded()) {
                                return;
                            }

                            if (response.getDeviceProperty() != null) {
                                for (GHDeviceProperty deviceProperty : response.getDeviceProperty()) {
                                    if (deviceProperty == null) {
                                        continue;
                                    }

                                    // Only entries with both an address and a value update the
                                    // adapter, and the list redraws once after the loop.
                                    if (deviceProperty.getAddress() != null && deviceProperty.getValue() != null) {
                                        sceneAdapter.setTagState(deviceProperty.getAddress(), deviceProperty.getValue());
                                    }
                                }
                            }

                            sceneAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // do nothing
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Reloads everything and stops the spinner after a fixed second, whether or not the requests
     * have finished.
     */
    private void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 加载数据
        refreshAll();

        new Handler(Looper.getMainLooper()).postDelayed(this::finishRefresh, 1000);
    }

    private void finishRefresh() {
        slLayoutHome.finishRefresh();
    }

    /**
     * Closing records the close time, so the popup waits out the interval before appearing again.
     */
    private void onLocationPopupClose(View v) {
        dismissLocationPopup(true);
    }

    /**
     * Opening also records the close time before the permission flow, so the popup stays away for
     * the interval whatever the answer.
     */
    private void onLocationPopupOpen(View v) {
        dismissLocationPopup(true);

        checkLocationPermission(false, true);
    }

    /**
     * Passes the stored close time to TimeUtils.isIntervalPassed, where the interval length is
     * defined.
     */
    public final boolean isLocationTipDue() {
        long closePopupLocationTime = SharePreferenceUtils.INSTANCE.getClosePopupLocationTime();

        return TimeUtils.instance.isIntervalPassed(closePopupLocationTime);
    }

    /**
     * Resolves the recommendation city. With both location permissions, location off or no enabled
     * provider gives nationwide; otherwise a last known fix or a one-shot listener feeds
     * loadCityByCoordinates. Without them, requestPermission prompts and retries, else the cached
     * city is used; showTips only controls toasts.
     */
    public final void checkLocationPermission(Boolean showTips, Boolean requestPermission) {
        int fineLocPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocPermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocPermission == PackageManager.PERMISSION_GRANTED && coarseLocPermission == PackageManager.PERMISSION_GRANTED) {
            Integer mode = null;
            try {
                // A missing LOCATION_MODE setting is rethrown as an unchecked exception.
                mode = Settings.Secure.getInt(this.requireActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                throw new RuntimeException(e);
            }

            if (mode == Settings.Secure.LOCATION_MODE_OFF) {
                if (showTips) {
                    showToast(R.string.location_tips);
                }

                loadNationwideLocation();
            } else {
                LocationManager locationManager = (LocationManager) this.requireActivity().getSystemService(Context.LOCATION_SERVICE);

                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Logger.d("GPS enable:" + gpsEnabled);
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Logger.d("NETWORK enable:" + networkEnabled);

                String provider = null;
                // Network is preferred when enabled and GPS is used only when network is off. With
                // both off, the city falls back to nationwide.
                if (!networkEnabled) {
                    if (!gpsEnabled) {
                        if (showTips) {
                            showToast(R.string.location_tips);
                        }

                        loadNationwideLocation();
                        return;
                    } else {
                        provider = LocationManager.GPS_PROVIDER;
                    }
                } else {
                    provider = LocationManager.NETWORK_PROVIDER;
                }
                Logger.d("provider:" + provider);

                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    // Any earlier listener is removed before a new one is registered, so at most
                    // one is active; the new one removes itself on its first fix.
                    if (locationListener != null) {
                        locationManager.removeUpdates(locationListener);
                    }
                    locationListener = new LocationListener() {

                        @Override
                        public void onLocationChanged(Location location) {
                            Logger.d("longitude:" + location.getLongitude());
                            Logger.d("latitude:" + location.getLatitude());

                            locationManager.removeUpdates(this);

                            loadCityByCoordinates(location.getLongitude(), location.getLatitude(), showTips);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                            Logger.d("onStatusChanged:" + status);
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            Logger.d("onProviderEnabled:" + provider);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            Logger.d("onProviderDisabled:" + provider);
                        }
                    };
                    // Requests updates at least 1000 ms apart with no minimum distance; the
                    // listener stops them after the first fix.
                    locationManager.requestLocationUpdates(provider, 1000L, 0.0F, locationListener);
                } else {
                    Logger.d("location != null" + provider);

                    loadCityByCoordinates(location.getLongitude(), location.getLatitude(), showTips);
                }
            }
        } else if (requestPermission) {
            // 弹窗提示
            PermissionTipsDialog locationTipsDialog = new PermissionTipsDialog(requireActivity());

            // The tips dialog opens only when the stored location flag is set.
            boolean isRevokeLocation = SharePreferenceUtils.INSTANCE.isLocationPermission();
            if (isRevokeLocation) {
                locationTipsDialog.show();
                locationTipsDialog.setTips(R.string.use_location_title, R.string.use_location_content);
            }

            requestPermissionsWithCode(R.string.location_tips, (granted) -> {
                if (locationTipsDialog.isShowing()) {
                    SharePreferenceUtils.INSTANCE.revokeLocationPermission();
                    locationTipsDialog.dismiss();
                }

                if (granted) {
                    // After a grant the check runs again with tips on and no further request; a
                    // denial falls back to the cached city.
                    checkLocationPermission(true, false);
                } else {
                    loadLocalRecLocation();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            loadLocalRecLocation();
        }
    }

    public final void loadCityByCoordinates(double lng, double lat, Boolean showTips) {
        ncService.fetchLocation(String.valueOf(lng), String.valueOf(lat))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHLocation>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes an earlier lookup that is still running, so only the latest
                        // coordinates update the label.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }

                        disposable = d;
                    }

                    @Override
                    public void onNext(GHLocation location) {
                        // Results are dropped once the fragment is detached.
                        if (!isAdded() || isDetached()) {
                            return;
                        }

                        String city = location.getCity();
                        // A resolved city is cached and shown; a null city falls back to
                        // nationwide.
                        if (city != null) {
                            SharePreferenceUtils.INSTANCE.setLocationCity(city);

                            setRecLocation(city);
                        } else {
                            loadNationwideLocation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded() || isDetached()) {
                            return;
                        }

                        // Errors show a toast only when showTips was set, then fall back to
                        // nationwide.
                        if (showTips) {
                            showToast(e.getMessage());
                        }

                        loadNationwideLocation();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void loadNationwideLocation() {
        setRecLocation(getString(R.string.sub_fragment_nationwide));
    }

    public final void loadLocalRecLocation() {
        // Uses the cached city, falling back to the nationwide label when none is stored.
        String city = SharePreferenceUtils.INSTANCE.getLocationCity();
        if (TextUtils.isEmpty(city)) {
            loadNationwideLocation();
            return;
        }

        setRecLocation(city);
    }

    public final void setRecLocation(String cityName) {
        // Ignored unless the estate recommendation component exists and the name is non-empty.
        if (!ComponentUtils.INSTANCE.containsComponentCode(recComponents, ComponentCodeRec.ESTATE_RECOMMENDATION.getCode())) {
            return;
        }

        if (TextUtils.isEmpty(cityName)) {
            return;
        }

        tvHomeRecLoc.setText(cityName);

        RefreshRecApartmentEvent refreshRecApartmentEvent = new RefreshRecApartmentEvent(cityName);
        // Posted sticky so a subscriber registered later still receives the latest city.
        EventBus.getDefault().postSticky(refreshRecApartmentEvent);
    }

    /**
     * 获取位置地址
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChooseAreaEvent(ChooseAreaEvent event) {
        // Removed first so the same choice is not redelivered when this subscriber registers
        // again.
        EventBus.getDefault().removeStickyEvent(event);

        String curCityName = tvHomeRecLoc.getText().toString().trim();
        String cityName = event.getCityName();
        // An unchanged city is ignored; a new one is cached and broadcast through setRecLocation.
        if (!cityName.equals(curCityName)) {
            SharePreferenceUtils.INSTANCE.setLocationCity(cityName);

            setRecLocation(cityName);
        }
    }

    /**
     * 切换房号事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeApartmentEvent(ApartmentChangedEvent event) {
        // Only a changed apartment refreshes the header and all sections.
        if (event.isChanged()) {
            refreshUserInfo();

            refreshAll();
        }
    }

    /**
     * 金刚区更新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFunEvent(FunEvent event) {
        // Only events for this page are consumed; events for other pages stay sticky for their own
        // subscribers.
        if (Objects.equals(event.getAppPage(), appPage)) {
            EventBus.getDefault().removeStickyEvent(event);

            loadFunctions();
        }
    }

    /*
     * 消息处理
     * */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageRefreshEvent event) {
        // The event is consumed before refreshing, so it is not redelivered on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event);

        refreshMessages();
    }

    public static Boolean isUnread(GHMessage message) {
        // Boolean.FALSE.equals avoids unboxing a null isRead, which therefore counts as read.
        return Boolean.FALSE.equals(message.isRead());
    }
}
