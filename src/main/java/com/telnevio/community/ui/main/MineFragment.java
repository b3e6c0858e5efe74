/*
 * Drives the profile tab: it shows the user's header, current community and apartment, member
 * level and points, and a stack of sections (banner carousel, function grid, mall and residence
 * cards) chosen by a server component list. initView clones the component layout's constraints,
 * fills the header and wires the banner and grid adapters. onViewCreated then loads the enabled
 * components, chains their views below the member barrier and calls refreshSections. That method
 * loads banners and functions only when their component is in the list, and it always loads VIP
 * info. Clicks record an analytics event, then open activities, web pages or the asset popup after
 * login checks. EventBus events for profile edits, apartment switches and function changes re-run
 * the matching loaders.
 */
package com.telnevio.community.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.aihomelib.model.GHLinkPageConfiguration;
import com.telnevio.aihomelib.model.GHUserInfo;
import com.telnevio.aihomelib.model.GHVIPInfo;
import com.telnevio.aihomelib.http.WebApi;
import com.telnevio.aihomelib.utils.BuriedConstants;
import com.telnevio.community.event.FunEvent;
import com.telnevio.community.event.UserInfoUpdateEvent;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.dialog.ShareDialog;
import com.telnevio.community.ui.main.adapter.AssetsAdapter;
import com.telnevio.community.ui.main.adapter.BannerAdAdapter;
import com.telnevio.community.ui.main.adapter.FunAdapter;
import com.telnevio.community.ui.order.OrderManagementActivity;
import com.telnevio.community.ui.pass.ConsignActivity;
import com.telnevio.community.ui.personal.FacePolicyActivity;
import com.telnevio.community.ui.personal.RegisterFaceActivity;
import com.telnevio.community.ui.personal.UserInfoActivity;
import com.telnevio.community.ui.setting.SettingActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.FunctionRouter;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.TencentUtil;
import com.telnevio.community.util.component.ComponentUtils;
import com.telnevio.community.util.key.ComponentCodeMine;
import com.telnevio.communitylib.model.CHBanner;
import com.telnevio.communitylib.model.CHCommunityConfig;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;
import com.telnevio.communitylib.model.CHCommunityUserAsset;
import com.telnevio.communitylib.model.CHComponent;
import com.telnevio.communitylib.model.CHDeliverStatus;
import com.telnevio.communitylib.model.CHGetBannersList;
import com.telnevio.communitylib.model.CHUserFaceDetailInfo;
import com.telnevio.communitylib.model.CHUserType;
import com.telnevio.communitylib.model.ObjectModel;
import com.telnevio.communitylib.model.Saas_userKt;
import com.telnevio.communitylib.utils.FileUtil;
import com.telnevio.communitylib.utils.TabType;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTarget;
import unnamed.ApiProvider;
import unnamed.CommunityRepository;
import unnamed.ApartmentChangedEvent;
import unnamed.RequestCode;
import io.reactivex.Observer;
import unnamed.SharePlatform;
import unnamed.TaskCode;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;

/**
 * Fields marked BindView are filled by ButterKnife from the layout returned by getLayoutId. The
 * other fields are state shared between the loaders, the adapters and the click handlers.
 */
public class MineFragment extends BaseFragment {

    @BindView(com.itgreal.home.R.id.civ_mine_avatar)
    public CircleImageView civMineUserAvatar;

    @BindView(com.itgreal.home.R.id.tv_mine_user_name)
    public TextView tvMineUserName;

    @BindView(com.itgreal.home.R.id.tv_mine_user_tag)
    public TextView tvMineUserTag;

    @BindView(com.itgreal.home.R.id.tv_mine_community)
    public TextView tvMineCommunity;

    @BindView(com.itgreal.home.R.id.tv_mine_apartment)
    public TextView tvMineApartment;

    @BindView(com.itgreal.home.R.id.tv_mine_facial_input)
    public TextView tvMineFaceInput;

    /**
     * Member card that refreshUserStatus hides with GONE when the service is not ready, so the
     * signed-out header collapses without it.
     */
    @BindView(com.itgreal.home.R.id.ct_layout_mine_member)
    public ConstraintLayout sdLayoutMineMember;

    @BindView(com.itgreal.home.R.id.tv_mine_member_level_name)
    public TextView tvMineMemberLevelName;

    @BindView(com.itgreal.home.R.id.tv_mine_member_points_value)
    public TextView tvMineMemberPointsValue;

    @BindView(com.itgreal.home.R.id.iv_mine_mascot)
    public ImageView ivMineMascot;

    /**
     * The four ShadowLayout sections are the only views getComponentViewId can return, so only
     * they can be positioned by applyComponentLayout.
     */
    @BindView(com.itgreal.home.R.id.sd_layout_mine_apartment)
    public ShadowLayout sdLayoutMineApartment;
    @BindView(com.itgreal.home.R.id.sd_layout_mine_banner)
    public ShadowLayout sdLayoutMineBanner;
    @BindView(com.itgreal.home.R.id.sd_layout_mine_fun)
    public ShadowLayout sdLayoutMineFun;
    @BindView(com.itgreal.home.R.id.sd_layout_mine_shop)
    public ShadowLayout sdLayoutMineShop;
    /**
     * Source of the componentConstraintSet clone and target of its applyTo. Its child constraints
     * are rewritten each time components load.
     */
    @BindView(com.itgreal.home.R.id.ct_layout_mine_component)
    public ConstraintLayout ctLayoutMineComponent;
    /**
     * Bottom edge of this barrier is the anchor for the first visible component, so every section
     * chain starts below the member area.
     */
    @BindView(com.itgreal.home.R.id.barrier_mine_member)
    public Barrier barrierMineMember;

    @BindView(com.itgreal.home.R.id.banner_mine)
    public Banner<CHBanner, BannerAdAdapter> bannerMine;
    /**
     * Created once in initBanner over the banners list. Reloads therefore mutate that list and
     * pass it back to the banner instead of replacing the adapter.
     */
    public BannerAdAdapter bannerAdapter;
    /**
     * Filled by loadBanners. After any completed or failed load it holds at least one entry,
     * because an all-null placeholder is added when nothing came back.
     */
    public final List<CHBanner> banners = new ArrayList<>();

    //宫格
    @BindView(com.itgreal.home.R.id.rv_mine_fun)
    public RecyclerView recycleMineFun;
    /**
     * Null until initFunctionGrid runs. loadFunctions reads its item limit, so the grid must be
     * initialised before functions arrive.
     */
    public FunAdapter funAdapter;
    /**
     * Backing list of funAdapter. After a load finishes it ends with moreFunction, and
     * loadFunctions' equality check relies on that last slot being the extra cell.
     */
    public final List<CHCommunityFunction> functions = new ArrayList<>();

    /**
     * Extra grid cell with code ALL, set in initFragmentState. It is appended after the server
     * functions and is the only entry left when the function request fails.
     */
    public final CHCommunityFunction moreFunction = new CHCommunityFunction();

    /**
     * Cloned once from ctLayoutMineComponent and reused. Visibility and top connections set by one
     * applyComponentLayout call stay in the set for later calls.
     */
    public final ConstraintSet componentConstraintSet = new ConstraintSet();
    /**
     * Enabled, sorted components for this page. loadBanners and loadFunctions read it to decide
     * whether their section exists, so it must be filled before refreshSections runs.
     */
    public final List<CHComponent> components = new ArrayList<>();

    /**
     * Snapshot of the current user taken in loadUserInfo. Later profile edits reach the header
     * through UserInfoUpdateEvent rather than through this field.
     */
    public GHUserInfo userInfo;

    /**
     * Built lazily on the first share click and reused afterwards.
     */
    public ShareDialog<SharePlatform> shareDialog = null;
    /**
     * Page key for the MINE tab. It selects which components, banners and functions the server
     * returns, and it filters which FunEvent this fragment consumes.
     */
    public final String appPage = TabType.MINE.getKey();

    /**
     * Runs only while funAdapter is null, so repeated calls keep the same adapter. The grid uses
     * four columns. Nested scrolling is disabled so the grid moves with the surrounding page
     * instead of scrolling on its own.
     */
    public final void initFunctionGrid() {
        if (funAdapter == null) {
            funAdapter = new FunAdapter(functions);
            funAdapter.setOnItemClickListener(this::onFunctionItemClick);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
            recycleMineFun.setLayoutManager(gridLayoutManager);
            recycleMineFun.setAdapter(funAdapter);
            recycleMineFun.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Created on the first openAssetsPopup call. The certification and asset handlers dismiss it,
     * and they can only fire from its own views, so it is non-null there.
     */
    public PopupWindow assetsPopup;
    /**
     * Receives a fresh asset list on every openAssetsPopup call through setNewInstance.
     */
    public AssetsAdapter assetsAdapter;

    /**
     * 绑定用户认证
     *
     * @param v button
     */
    private void onCertificationClick(View v) {
        // The popup is dismissed before the real-name check, so it closes even when the check
        // stops the flow.
        assetsPopup.dismiss();

        // When the real-name check fails, the certification page is not opened. The request code
        // is passed so the result can be matched later.
        if (!checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode())) {
            return;
        }

        ActivityUtil.openCordovaPage(getActivity(), "apartment/certification");
    }

    /**
     * 切换楼盘房屋
     *
     * @param adapter item适配器
     * @param view    点击的 item 视图
     * @param pos     item 在列表中的位置索引,从零开始
     */
    private void onAssetItemClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {
        // The adapter returns an untyped item, so it is cast to the asset type. A null item, for
        // example an out-of-range position, is ignored.
        CHCommunityUserAsset item = (CHCommunityUserAsset) adapter.getItem(pos);
        if (item == null) {
            return;
        }

        // Tapping the asset that is already the default does nothing. A null isDefault counts as
        // not default, so such an asset triggers a switch.
        if (Boolean.TRUE.equals(item.isDefault())) {
            return;
        }

        // The switch runs on the IO scheduler and is bound to the fragment lifecycle. Callbacks
        // land on the main thread, which the views and toasts need.
        ncService
                .switchUserAsset(item)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A progress indicator is shown for the whole request. Both onError and
                        // onComplete dismiss it.
                        showProgress();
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
                        // The community name and the apartment full name are joined with no
                        // separator before being placed into the success string. For example,
                        // "Park" and "B-101" become "ParkB-101".
                        showToast(String.format(getString(com.itgreal.home.R.string.change_successfully), item.getCommunityName() + item.getFullName()));

                        // Posts the same event type that onChangeApartmentEvent handles. The true
                        // flag is what makes that handler refresh the status, configs and
                        // sections.
                        EventBus.getDefault().post(new ApartmentChangedEvent(true));
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }
                });
    }

    private void showAssetsPopup() {
        // Drops the popup below the community label. It is shifted left by the general_four
        // dimension, and the vertical offset is zero.
        assetsPopup.showAsDropDown(tvMineCommunity, -getResources().getDimensionPixelOffset(com.itgreal.home.R.dimen.general_four), 0, Gravity.BOTTOM);
    }

    /**
     * 轮播图的点击事件
     *
     * @param banner 轮播bean
     */
    private void onBannerClick(Object banner, int position) {
        // The banner listener hands over a plain Object, so it is cast to CHBanner. Every entry in
        // banners is a CHBanner, including the placeholder.
        CHBanner mCHBanner = (CHBanner) banner;

        Map<String, Object> eventParams = new HashMap<>();
        BuriedConstants bc = BuriedConstants.INSTANCE;
        eventParams.put(bc.getEventKey(), bc.getEventBanner());
        eventParams.put(bc.getIndexKey(), position);
        eventParams.put(bc.getTitleKey(), mCHBanner.getTitle());
        eventParams.put(bc.getTypeKey(), mCHBanner.getType());
        eventParams.put(bc.getIdKey(), mCHBanner.getId());
        eventParams.put(bc.getLinkKey(), mCHBanner.getLinkUrl());
        // The event is sent before the null-type check. A tap on the all-null placeholder banner
        // is therefore still recorded, even though it opens nothing.
        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

        // Placeholder banners have a null type, so taps on them stop here after tracking.
        if (mCHBanner.getType() == null) {
            return;
        }

        // Bulletins open a local bulletin page by id. Activities open their link in an
        // authenticated browser with an empty title. Ads are routed by link type, and any other
        // type is ignored.
        switch (mCHBanner.getType()) {
            case "BULLETIN":
                ActivityUtil.openCordovaPage(getActivity(), String.format("bulletinDetail/%s", mCHBanner.getId()));
                break;
            case "ACTIVITY":
                ActivityUtil.openBrowserPageWithAuth(getActivity(), mCHBanner.getLinkUrl(), "", true);
                break;
            case "AD":
                // An ad with no link type opens nothing.
                if (mCHBanner.getLinkType() == null) {
                    return;
                }

                // Link types 1 and 2 both open the URL in the authenticated browser with the
                // banner title. Type 3 passes the applet id and the URL to the mini-program jump.
                // Any other value does nothing.
                if (mCHBanner.getLinkType() == 1 || mCHBanner.getLinkType() == 2) {
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), mCHBanner.getLinkUrl(), mCHBanner.getTitle(), false);
                } else if (mCHBanner.getLinkType() == 3) {
                    TencentUtil.getInstance(getActivity()).jumpToMiniProgram(mCHBanner.getAppletOriginalId(), mCHBanner.getLinkUrl(), 0, getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击跳转各个功能界面
     *
     * @param adapter  adapter
     * @param view     view
     * @param position 点击的位置
     */
    private void onFunctionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Items are cast from the adapter. A null item ends the click with no tracking and no
        // navigation.
        CHCommunityFunction func = (CHCommunityFunction) adapter.getItem(position);
        if (func == null) {
            return;
        }

        Map<String, Object> eventParams = new HashMap<>();
        BuriedConstants bc = BuriedConstants.INSTANCE;
        eventParams.put(bc.getEventKey(), bc.getEventFunction());
        eventParams.put(bc.getNameKey(), func.getName());
        eventParams.put(bc.getCodeKey(), func.getId());
        eventParams.put(bc.getPositionKey(), position);
        // Records the function name, its id and the grid position before navigating. A copy of the
        // map is sent.
        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

        // Navigation for every grid cell, including the moreFunction cell with code ALL, is handed
        // to FunctionRouter along with this page key and the auth request code.
        FunctionRouter.INSTANCE.openFunction(
                func,
                getActivity(),
                ncService,
                appPage,
                RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
    }

    /**
     * Matches configs by an exact code string. The config code must be non-null, because equals is
     * called on it.
     */
    public static boolean isAccessDeniedConfig(CHCommunityConfig config) {
        return config.getConfigCode().equals("SPWC001");
    }

    // 跳转到人脸注册页面
    @RequiresApi(api = 24)
    public final void onFaceRegisterClick() {
        // Takes the first community config that passes isAccessDeniedConfig, if any exists.
        // Streams and Optional are why this method requires API 24.
        Optional<CHCommunityConfig> optional = ncService.getAssetManager()
                .getCommunityConfigs()
                .stream()
                .filter(MineFragment::isAccessDeniedConfig)
                .findFirst();
        // Stays false unless a matching config exists, its values are non-null JSON, and the
        // accessDenied key holds exactly the string "1".
        boolean accessDenied = false;
        if (optional.isPresent()) {
            if (optional.get().getValues() != null) {
                try {
                    // The values string is parsed twice, once to test for the key and once to read
                    // it. getString also returns non-string values as text, so a numeric 1 still
                    // compares equal to "1".
                    if (new JSONObject(optional.get().getValues()).has("accessDenied")) {
                        accessDenied = "1".equals(new JSONObject(optional.get().getValues()).getString("accessDenied"));
                    }
                } catch (JSONException e) {
                    // Malformed config JSON ends the click with a RuntimeException that is not
                    // caught here.
                    throw new RuntimeException(e);
                }
            }
        }

        // Expects getCurrentAsset to be non-null. onClick only reaches this method after
        // checkCertifiedHouse returns true. Both conditions must hold to take the consign route.
        if (CHDeliverStatus.WAIT_DELIVER.equals(ncService.getCurrentAsset().getDeliverStatus()) && accessDenied) {
            Intent intent = new Intent(getActivity(), ConsignActivity.class);
            // The title extra is the string resource id, an int, not the resolved text.
            intent.putExtra(IntentKey.TITLE.getKey(), com.itgreal.home.R.string.face_register);
            startActivity(intent);
            return;
        }

        // Fetches the user's face record. The page to open is chosen only in onComplete, once
        // faceImageKey has been set.
        Saas_userKt.getUserFace(WebApi.Companion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHUserFaceDetailInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgress();

                        // Clears any key left from an earlier request, so a call that completes
                        // without onNext falls back to the policy page.
                        faceImageKey = null;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure only a toast is shown, and no face page opens.
                        dismissProgress();
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(CHUserFaceDetailInfo result) {
                        // Stores the key that openFaceActivity uses to choose between the policy
                        // page and the registration page.
                        faceImageKey = result.getFaceImageKey();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                        // Runs after onNext. If the server returned no item, faceImageKey is still
                        // null and the policy page opens.
                        openFaceActivity();
                    }
                });
    }

    public final void showVipInfo(GHVIPInfo info) {
        // Points are shown as text only when present. A missing value leaves the previous text on
        // screen.
        String availablePoints = null;
        if (info.getAvailablePoints() != null) {
            availablePoints = info.getAvailablePoints().toString();
        }
        String levelName = info.getLevelName();
        String levelBackground = null;
        Drawable levelIcon = null;
        // A null level becomes "", which matches no case. The icon and color then keep whatever
        // they showed before.
        String level = info.getLevel() != null ? info.getLevel() : "";
        // Each level from "1" to "5" selects its own drawable and a fixed hex text color. For
        // example, "3" sets ic_member_level_3 and its color, while "6" changes neither.
        switch (level) {
            case "1":
                levelIcon = ResourcesCompat.getDrawable(getResources(), com.itgreal.home.R.drawable.ic_member_level_1, null);
                levelBackground = "#EBEBEB";
                break;
            case "2":
                levelIcon = ResourcesCompat.getDrawable(getResources(), com.itgreal.home.R.drawable.ic_member_level_2, null);
                levelBackground = "#FFE0BC";
                break;
            case "3":
                levelIcon = ResourcesCompat.getDrawable(getResources(), com.itgreal.home.R.drawable.ic_member_level_3, null);
                levelBackground = "#FBDE7B";
                break;
            case "4":
                levelIcon = ResourcesCompat.getDrawable(getResources(), com.itgreal.home.R.drawable.ic_member_level_4, null);
                levelBackground = "#E1E1E1";
                break;
            case "5":
                levelIcon = ResourcesCompat.getDrawable(getResources(), com.itgreal.home.R.drawable.ic_member_level_5, null);
                levelBackground = "#E4EDFF";
                break;
        }
        // Each of the four parts is written only when it was resolved. A partial VIP response
        // updates some fields and leaves the others untouched.
        if (availablePoints != null) {
            tvMineMemberPointsValue.setText(availablePoints);
        }
        if (levelName != null) {
            tvMineMemberLevelName.setText(levelName);
        }
        if (levelBackground != null) {
            tvMineMemberLevelName.setTextColor(Color.parseColor(levelBackground));
        }
        if (levelIcon != null) {
            tvMineMemberLevelName.setCompoundDrawablesWithIntrinsicBounds(levelIcon, null, null, null);
        }
    }

    public final void showCommunity(String communityName, String fullName) {
        // The location icon is loaded on every call, but it is only applied when fullName is
        // empty.
        final Drawable locationIcon = ResourcesCompat.getDrawable(getResources(), com.itgreal.home.R.drawable.ic_location_big, null);
        tvMineCommunity.setText(communityName);
        tvMineApartment.setText(fullName);
        // fullName must be non-null, because isEmpty is called on it. With the "" passed for
        // signed-out or uncertified users, the community label gets the location icon and the
        // apartment label loses its drawables. A non-empty name leaves the drawables as they were.
        if (fullName.isEmpty()) {
            tvMineCommunity.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null);
            tvMineApartment.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Picks one of three header states in order: service not ready (signed out), no apartment
     * (uncertified), or a current asset. Each state writes only the views it needs.
     */
    public final void refreshUserStatus() {
        if (!isServiceReady()) {
            // The member card uses GONE so it takes no space. The tag and mascot use INVISIBLE, so
            // they keep their layout slots.
            sdLayoutMineMember.setVisibility(View.GONE);

            tvMineUserTag.setVisibility(View.INVISIBLE);
            ivMineMascot.setVisibility(View.INVISIBLE);
            showCommunity(getString(com.itgreal.home.R.string.no_login), "");
            tvMineUserName.setText(com.itgreal.home.R.string.click_to_login);
        } else if (!hasApartment()) {
            //未认证
            showCommunity(getString(com.itgreal.home.R.string.not_certified), "");
            // The uncertified state sets only the text. The tag's background and visibility stay
            // as they were.
            tvMineUserTag.setText(com.itgreal.home.R.string.unauthorized);
        } else {
            // A null asset skips the community text, but the next line calls getCurrentAsset again
            // and reads its type.
            CHCommunityUserAsset asset = ncService.getCurrentAsset();

            if (asset != null) {
                showCommunity(asset.getCommunityName(), asset.getFullName());
            }

            // Owner, Tenant and Family each set a label and a colored background. Any other user
            // type leaves the tag unchanged, and a null type shows the unauthorized label.
            CHUserType assetUserType = ncService.getCurrentAsset().getType();
            if (assetUserType != null) {
                switch (assetUserType) {
                    case Owner:
                        tvMineUserTag.setText(com.itgreal.home.R.string.owner);
                        tvMineUserTag.setBackgroundResource(com.itgreal.home.R.drawable.bg_rect_gradient_red_corners_8);
                        break;
                    case Tenant:
                        tvMineUserTag.setText(com.itgreal.home.R.string.tenant);
                        tvMineUserTag.setBackgroundResource(com.itgreal.home.R.drawable.bg_rect_gradient_green_corners_8);
                        break;
                    case Family:
                        tvMineUserTag.setText(com.itgreal.home.R.string.family);
                        tvMineUserTag.setBackgroundResource(com.itgreal.home.R.drawable.bg_rect_gradient_yellow_corners_8);
                        break;
                }
            } else {
                tvMineUserTag.setText(com.itgreal.home.R.string.unauthorized);
            }
        }
    }

    /**
     * showAvatar is a boxed Boolean that is unboxed in the if, so it must not be null. A null
     * nickName leaves the current name.
     */
    public final void updateUserHeader(String nickName, Boolean showAvatar, Uri avatarUri, String avatarKey) {
        if (nickName != null) {
            tvMineUserName.setText(nickName);
        }
        // Avatar source in priority order: a just-picked local uri, then a remote key resolved by
        // loadAvatar, then the default drawable.
        if (showAvatar) {
            if (avatarUri != null) {
                // 刚选取的头像
                civMineUserAvatar.setImageURI(avatarUri);
            } else if (avatarKey != null) {
                // Asynchronous. The old image stays until the signed URL arrives, and stays for
                // good if the request fails.
                loadAvatar(avatarKey);
            } else {
                civMineUserAvatar.setImageResource(com.itgreal.home.R.drawable.ic_avatar_default);
            }
        }
    }

    /**
     * The face entry is shown only when the user has an apartment and a face-recognition function
     * exists on the home or mine tab. Otherwise it is INVISIBLE, so the layout does not shift.
     */
    public final void updateFaceInputVisibility() {
        if (!hasApartment()) {
            tvMineFaceInput.setVisibility(View.INVISIBLE);
        } else {
            tvMineFaceInput.setVisibility(hasFaceRecognitionFunction() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The dialog is built only once a context exists. With no context on the first call, nothing
     * is shown and the dialog stays null for the next attempt.
     */
    public final void showShareDialog() {
        if (shareDialog == null) {
            if (getContext() == null) {
                return;
            }
            // Lists every SharePlatform value as an option. Values with no case in the callback do
            // nothing when picked.
            ArrayList<SharePlatform> sharePlatforms = new ArrayList<>(Arrays.asList(SharePlatform.values()));
            // The callback returns null as its result. Picking WX, WX_MOMENTS or MORE calls the
            // matching share method.
            shareDialog = new ShareDialog<>(getContext(), sharePlatforms, platform -> {
                switch (platform) {
                    case WX:
                        shareViaWechat();
                        break;
                    case WX_MOMENTS:
                        shareViaWechatMoments();
                        break;
                    case MORE:
                        shareApp();
                        break;
                }
                return null;
            });
        }
        // Avoids calling show on a dialog that is already visible, for example after a double tap
        // on the share button.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Shares plain text through the system chooser. The chooser title is the share title.
     */
    public final void shareApp() {
        final String title = getString(com.itgreal.home.R.string.share_title);
        final String description = getString(com.itgreal.home.R.string.share_description);
        final String url = "https://download.example/app-download/index.html";
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The body is laid out as title, newline, description, blank line, download link, then a
        // trailing newline.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n\n" + url + "\n");
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Scene 0 is the value this method passes to the Tencent share call. The encoding exception
     * can only come from URL decoding, and it is rethrown unchecked.
     */
    public final void shareViaWechat() {
        try {
            shareViaTencent(0);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same as shareViaWechat, but passes scene 1.
     */
    public final void shareViaWechatMoments() {
        try {
            shareViaTencent(1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops silently when detached or when checkWxPackageInstalled returns false. Otherwise it
     * builds a webpage share from the download link, the share strings and a compressed thumbnail.
     */
    public final void shareViaTencent(int scene) throws UnsupportedEncodingException {
        if (getContext() == null) {
            return;
        }
        if (!checkWxPackageInstalled()) {
            return;
        }
        // The link is run through URLDecoder with UTF-8, which is why this method declares
        // UnsupportedEncodingException.
        TencentUtil.getInstance(getContext())
                .shareWebpageToWx(
                        URLDecoder.decode("https://download.example/app-download/index.html", "UTF-8"),
                        getString(com.itgreal.home.R.string.share_title),
                        getString(com.itgreal.home.R.string.share_description),
                        buildShareThumbnail(),
                        scene,
                        getContext()
                );
    }

    /**
     * Decodes the launcher share drawable and compresses it to WEBP at quality 70. The resulting
     * bytes become the share thumbnail.
     */
    public final byte[] buildShareThumbnail() {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.itgreal.home.R.drawable.ic_launcher_share);
        return FileUtil.compressBitmap(bitmap, Bitmap.CompressFormat.WEBP, 70);
    }

    //检查是否有人脸识别功能
    public final boolean hasFaceRecognitionFunction() {
        // Scans the home tab's categories first and returns true on the first function whose code
        // is FUN01002. Categories with a null function list are skipped.
        for (CHCommunityFunctionCategory category : CommunityRepository.CommunityRepositoryDefaults.categoryList(ncService, TabType.HOME.getKey())) {
            if (category.getFunctionList() == null) {
                continue;
            }
            for (CHCommunityFunction function : category.getFunctionList()) {
                if (function.getFunctionCode() == CHCommunityFunctionCode.FUN01002) {
                    return true;
                }
            }
        }
        // Then repeats the same scan over the mine tab's categories. False is returned only when
        // neither tab has that function code.
        for (CHCommunityFunctionCategory category : CommunityRepository.CommunityRepositoryDefaults.categoryList(ncService, TabType.MINE.getKey())) {
            if (category.getFunctionList() == null) {
                continue;
            }
            for (CHCommunityFunction function : category.getFunctionList()) {
                if (function.getFunctionCode() == CHCommunityFunctionCode.FUN01002) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return super.getStatusBarColor();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return com.itgreal.home.R.layout.fragment_mine;
    }

    /**
     * Order matters here. initFragmentState clones the constraints and fills the header from bound
     * views, and setupMineView then creates the banner and grid adapters before onViewCreated
     * starts loading data into them.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initFragmentState();
        setupMineView();
    }

    /**
     * Reads the cached user from the service. The header name and avatar are updated only when a
     * user exists, and the status block is refreshed either way.
     */
    public final void loadUserInfo() {
        userInfo = ncService.getCurrentUserInfo();
        if (userInfo != null) {
            updateUserHeader(userInfo.getNickName(), true, null, userInfo.getAvatarKey());
        }
        refreshUserStatus();
    }

    /**
     * Both initialisers are guarded by null checks, so calling this again does not rebuild the
     * adapters.
     */
    public final void initViews() {
        initBanner();
        initFunctionGrid();
    }

    /**
     * The face entry's visibility is computed from the function categories already available, and
     * onChangeApartmentEvent recomputes it later.
     */
    public final void setupMineView() {
        initViews();
        updateFaceInputVisibility();
    }

    /**
     * Click handling comes from the OnClick annotation on onClick, and from the listeners set in
     * initBanner, initFunctionGrid and openAssetsPopup.
     */
    public final void initListeners() {
    }

    /**
     * moreFunction gets its ALL code before any functions load. The constraints are cloned before
     * applyComponentLayout can use them.
     */
    public final void initFragmentState() {
        moreFunction.setFunctionCode(CHCommunityFunctionCode.ALL);
        ScreenUtil.getScreenWidth(getContext());
        cloneConstraints();
        loadUserInfo();
    }

    /**
     * Captures the constraints as currently laid out in the component container. Later layout
     * changes are applied on top of this snapshot.
     */
    public final void cloneConstraints() {
        componentConstraintSet.clone(ctLayoutMineComponent);
    }

    // 下载头像
    public final void loadAvatar(String avatarKey) {
        // Does nothing without a service or a key. Otherwise it asks for a URL for the key under
        // the USER_AVATAR category and shows it in the avatar view.
        if (ncService == null) {
            return;
        }
        if (avatarKey == null) {
            return;
        }
        ncService
                .fetchOssUrl(avatarKey, "USER_AVATAR")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHGetOssUrlR>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Failures are swallowed, so the avatar keeps its current image.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(GHGetOssUrlR res) {
                        // An empty or null URL leaves the current image in place.
                        if (!TextUtils.isEmpty(res.getUrl())) {
                            ImageUtility.displayImage(civMineUserAvatar,
                                    res.getUrl(), 1);
                        }
                    }
                });
    }

    //人脸注册页面
    public final void openFaceActivity() {
        // An empty or null key opens the face policy page, and any other key opens the
        // registration page directly.
        Intent intent;
        if (TextUtils.isEmpty(faceImageKey)) {
            //弹出人脸注册的提示界面
            intent = new Intent(getActivity(), FacePolicyActivity.class);
        } else {
            intent = new Intent(getActivity(), RegisterFaceActivity.class);
        }
        // The key extra is added in both branches, so the policy page receives a null or empty
        // value.
        intent.putExtra("face_image_key", faceImageKey);
        startActivity(intent);
    }

    /**
     * Stacks the listed component views in list order. Each recognised view is made visible and
     * its top is connected to the bottom of the previous one, starting from the member barrier.
     * For example, [CAROUSEL, MALL] puts the banner under the barrier and the shop under the
     * banner.
     */
    public final void applyComponentLayout(List<CHComponent> componentList) {
        // Starts a delayed transition so the constraint changes below animate when applied.
        TransitionManager.beginDelayedTransition(ctLayoutMineComponent);
        int anchor = barrierMineMember.getId();
        for (int i = 0; i < componentList.size(); ++i) {
            // Codes that ComponentCodeMine does not recognise give a null code, and
            // getComponentViewId maps null to 0.
            ComponentCodeMine code = ComponentCodeMine.Instance.fromCode(componentList.get(i).getComponentCode());
            int viewId = getComponentViewId(code);

            // An unknown code is skipped and leaves the anchor unchanged, so the next known
            // component attaches to the last placed view.
            if (viewId != 0) {
                componentConstraintSet.setVisibility(viewId, View.VISIBLE);
                componentConstraintSet.connect(viewId, ConstraintSet.TOP, anchor, ConstraintSet.BOTTOM);
                anchor = viewId;
            }
        }

        // All of the constraint edits are applied in a single call. Views not in the list keep the
        // visibility already stored in the set.
        componentConstraintSet.applyTo(ctLayoutMineComponent);

        // Runs after the components list is final, because loadBanners and loadFunctions check it
        // to decide whether to fetch.
        refreshSections();
    }

    /**
     * Starts the section pipeline. The components come from the repository for this page, are
     * filtered to enabled entries and sorted, then laid out on completion.
     */
    public final void loadComponents() {
        CommunityRepository.CommunityRepositoryDefaults
                .getComponents(ncService, appPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CHComponent>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<CHComponent> result) {
                        // Replaces the list, so emissions do not append duplicates.
                        components.clear();
                        components.addAll(ComponentUtils.INSTANCE.filterEnabledSorted(result));
                    }

                    @Override
                    public void onComplete() {
                        // Layout and the section loads happen only on completion. An error shows a
                        // toast and leaves the sections unchanged.
                        applyComponentLayout(components);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        showToast(exception.getMessage());
                    }
                });
    }

    /**
     * Returns 0 for a null code or a code with no matching view. applyComponentLayout treats 0 as
     * "skip".
     */
    public final int getComponentViewId(ComponentCodeMine code) {
        if (code == null) {
            return 0;
        }

        switch (code) {
            case MALL:
                return sdLayoutMineShop.getId();

            case RESIDENTIAL:
                return sdLayoutMineApartment.getId();

            case CAROUSEL:
                return sdLayoutMineBanner.getId();

            case GOLDEN_ZONE:
                return sdLayoutMineFun.getId();
        }

        return 0;
    }

    /**
     * Needs a service. Banners and functions also return early unless their component is in the
     * list, while VIP info depends only on isServiceReady.
     */
    public final void refreshSections() {
        if (ncService == null) {
            return;
        }

        loadBanners();
        loadFunctions();
        loadVipInfo();
    }

    /**
     * Loads banners only when the CAROUSEL component is enabled for this page.
     */
    public final void loadBanners() {
        if (ncService == null) {
            return;
        }

        if (!ComponentUtils.INSTANCE.containsComponentCode(components, ComponentCodeMine.CAROUSEL.getCode())) {
            return;
        }

        // Stops the carousel while its data is being replaced, and setDatas then gives it the new
        // list.
        bannerMine.stop();

        ApiProvider.ApiObservables
                .banners(ncService, appPage)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHGetBannersList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CHGetBannersList result) {
                        // Cleared on every emission. A null or empty result leaves the list empty
                        // until onComplete adds the placeholder.
                        banners.clear();
                        if (result != null && result.getList() != null && result.getList().length > 0) {
                            banners.addAll(Arrays.asList(result.getList()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Skips touching the banner view once the fragment is no longer added.
                        if (!isAdded()) {
                            return;
                        }

                        if (banners.isEmpty()) {
                            // An empty result is replaced by a single all-null banner. That banner
                            // has no type, so tapping it only records an event.
                            banners.add(new CHBanner(null, null, null, null, null, null, null, null, null, null, null));
                        }
                        bannerMine.setDatas(banners);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) {
                            return;
                        }

                        // An error also shows the single placeholder, replacing any banners shown
                        // before.
                        banners.clear();
                        banners.add(new CHBanner(null, null, null, null, null, null, null, null, null, null, null));
                        bannerMine.setDatas(banners);
                    }
                });
    }

    /**
     * Loads the grid only when the GOLDEN_ZONE component is enabled for this page.
     */
    public final void loadFunctions() {
        if (ncService == null) {
            return;
        }

        if (!ComponentUtils.INSTANCE.containsComponentCode(components, ComponentCodeMine.GOLDEN_ZONE.getCode())) {
            return;
        }

        ncService
                .fetchCommunityFunctions(appPage)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCommunityFunction[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CHCommunityFunction[] result) {
                        CHCommunityFunction[] newList = result;
                        // One slot is kept for moreFunction. For example, with an item limit of 8
                        // and 10 functions returned, the first 7 are kept and onComplete appends
                        // the extra cell to make 8.
                        if (result.length > funAdapter.getItemLimit() - 1) {
                            // 去除加号
                            newList = Arrays.copyOfRange(result, 0, funAdapter.getItemLimit() - 1);
                        }
                        // 如果内容相同, 不要更新列表，让程序流出来刷新更多按钮
                        if (functions.size() >= 1 && ObjectModel.INSTANCE.isArrayEqual(newList, functions.subList(0, functions.size() - 1).toArray())) {
                            // When the new list equals the current list minus its last entry (the
                            // moreFunction cell), the list is kept as is. onComplete still runs
                            // and refreshes the adapter.
                            return;
                        }

                        // A changed result replaces everything, including moreFunction, which
                        // onComplete appends again.
                        functions.clear();
                        functions.addAll(Arrays.asList(newList));
                    }

                    @Override
                    public void onComplete() {
                        // contains guards against adding the extra cell twice when the unchanged
                        // branch kept it in place.
                        if (!functions.contains(moreFunction)) {
                            functions.add(moreFunction);
                        }
                        funAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load leaves only the moreFunction cell in the grid.
                        functions.clear();
                        functions.add(moreFunction);
                        funAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Requires a ready service. The result goes to showVipInfo, and errors leave the card as it
     * was.
     */
    public final void loadVipInfo() {
        if (!isServiceReady()) {
            return;
        }

        ncService
                .getVipInfo()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHVIPInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GHVIPInfo result) {
                        showVipInfo(result);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Listener setup comes first, then loadComponents starts the chain of layout followed by
     * section loads.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
        loadComponents();
    }

    @Override
    public void onResume() {
        // Reloads member points and level each time the tab resumes, so changes made elsewhere
        // appear on return.
        super.onResume();
        loadVipInfo();
    }

    /**
     * One handler serves every listed view. Most branches record an analytics event first, then
     * check readiness or certification, then either set an intent or open a page. An intent set by
     * a branch is started after the switch.
     */
    @OnClick({com.itgreal.home.R.id.btn_mine_setting, com.itgreal.home.R.id.btn_mine_share,
            com.itgreal.home.R.id.tv_mine_card_coupon, com.itgreal.home.R.id.tv_mine_browsing_history,
            com.itgreal.home.R.id.tv_mine_order_management, com.itgreal.home.R.id.tv_mine_member_points_title,
            com.itgreal.home.R.id.tv_mine_member_points_value, com.itgreal.home.R.id.tv_mine_member_receive_points,
            com.itgreal.home.R.id.tv_mine_member_level_name, com.itgreal.home.R.id.tv_mine_member_look_more,
            com.itgreal.home.R.id.tv_mine_facial_input, com.itgreal.home.R.id.tv_mine_my_activities,
            com.itgreal.home.R.id.tv_mine_my_collection, com.itgreal.home.R.id.tv_mine_house_management,
            com.itgreal.home.R.id.tv_mine_resident_management, com.itgreal.home.R.id.tv_mine_user_name,
            com.itgreal.home.R.id.civ_mine_avatar, com.itgreal.home.R.id.ln_layout_mine_assets})
    public void onClick(View view) {
        // A null app config or null link list becomes an empty list, so the link lookups simply
        // find nothing.
        GHAppConfig config = ncService.getAppConfig();
        final GHLinkPageConfiguration[] list = config != null ? config.getLinkPageConfigurations() : null;

        final List<GHLinkPageConfiguration> linkPageConfigurationList = list != null ? Arrays.asList(list) : Collections.emptyList();
        Intent intent = null;
        Map<String, Object> eventParams = new HashMap<>();
        BuriedConstants bc = BuriedConstants.INSTANCE;
        eventParams.put(bc.getEventKey(), bc.getEventClick());
        switch (view.getId()) {

            case com.itgreal.home.R.id.btn_mine_setting:
                eventParams.put(bc.getModuleKey(), bc.getModuleProfile());
                eventParams.put(bc.getElementKey(), bc.getModuleProfile());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            case com.itgreal.home.R.id.btn_mine_share:
                showShareDialog();
                break;
            case com.itgreal.home.R.id.ln_layout_mine_assets:
                openAssetsPopup();
                break;
            case com.itgreal.home.R.id.civ_mine_avatar:
                eventParams.put(bc.getModuleKey(), bc.getModuleProfile());
                eventParams.put(bc.getElementKey(), bc.getElementUserInfo());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                // When ensureServiceReady returns false, the click ends after tracking and no page
                // opens.
                if (!ensureServiceReady()) {
                    return;
                }

                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case com.itgreal.home.R.id.tv_mine_user_name:
                eventParams.put(bc.getModuleKey(), bc.getModuleProfile());
                eventParams.put(bc.getElementKey(), bc.getElementUserInfo());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }

                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case com.itgreal.home.R.id.tv_mine_facial_input:
                eventParams.put(bc.getModuleKey(), bc.getModuleAccount());
                eventParams.put(bc.getElementKey(), bc.getElementFaceInput());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                // The face flow runs only when checkCertifiedHouse passes. onFaceRegisterClick
                // relies on this for its current-asset access.
                if (!checkCertifiedHouse()) {
                    return;
                }
                onFaceRegisterClick();

                break;
            case com.itgreal.home.R.id.tv_mine_order_management:
                eventParams.put(bc.getModuleKey(), bc.getModuleService());
                eventParams.put(bc.getElementKey(), bc.getElementOrder());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                intent = new Intent(getActivity(), OrderManagementActivity.class);
                break;
            case com.itgreal.home.R.id.tv_mine_resident_management:

                eventParams.put(bc.getModuleKey(), bc.getModuleAccount());
                eventParams.put(bc.getElementKey(), bc.getElementResident());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);
                // Without an apartment, the two checks run only for their prompts. The branch
                // returns whatever they return, and the resident list never opens in this state.
                if (!hasApartment()) {
                    if (!checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode())) {
                        return;
                    }
                    if (!checkCertifiedHouse()) {
                        return;
                    }
                    return;
                }
                // 人口信息
                ActivityUtil.openCordovaPage(getActivity(), "resident/residentList");
                break;
            case com.itgreal.home.R.id.tv_mine_house_management:
                eventParams.put(bc.getModuleKey(), bc.getModuleAccount());
                eventParams.put(bc.getElementKey(), bc.getElementHouse());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                ActivityUtil.openCordovaPage(getActivity(), "apartment/list");
                break;


            case com.itgreal.home.R.id.tv_mine_member_points_title:
            case com.itgreal.home.R.id.tv_mine_member_points_value:
            case com.itgreal.home.R.id.tv_mine_member_receive_points:
                eventParams.put(bc.getModuleKey(), bc.getModuleMember());
                eventParams.put(bc.getElementKey(), bc.getElementPoints());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                // Looks up the link page for the points task code. A missing configuration makes
                // the click a no-op after tracking.
                GHLinkPageConfiguration pointsDetail = findConfigByCode(linkPageConfigurationList, TaskCode.VIP_POINTS.getValue());
                if (pointsDetail != null) {
                    // isOpen is compared with Boolean.TRUE, so a null value passes false to the
                    // browser call.
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), pointsDetail.getLinkUrl(), "", pointsDetail.isOpen() == Boolean.TRUE);
                }
                break;
            case com.itgreal.home.R.id.tv_mine_member_level_name:
                eventParams.put(bc.getModuleKey(), bc.getModuleMember());
                eventParams.put(bc.getElementKey(), bc.getElementMemberLevel());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                GHLinkPageConfiguration growthDetail = findConfigByCode(linkPageConfigurationList, TaskCode.VIP_GROWTH.getValue());
                if (growthDetail != null) {
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), growthDetail.getLinkUrl(), "", growthDetail.isOpen() == Boolean.TRUE);
                }
                break;
            case com.itgreal.home.R.id.tv_mine_member_look_more:
                eventParams.put(bc.getModuleKey(), bc.getModuleMember());
                eventParams.put(bc.getElementKey(), bc.getElementMemberMore());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                GHLinkPageConfiguration mallDetail = findConfigByCode(linkPageConfigurationList, TaskCode.MALL.getValue());
                if (mallDetail != null) {
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), mallDetail.getLinkUrl(), "", mallDetail.isOpen() == Boolean.TRUE);
                }
                break;
            case com.itgreal.home.R.id.tv_mine_card_coupon:
                eventParams.put(bc.getModuleKey(), bc.getModuleService());
                eventParams.put(bc.getElementKey(), bc.getElementCoupon());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                GHLinkPageConfiguration coupon = findConfigByCode(linkPageConfigurationList, TaskCode.COUPONS.getValue());
                if (coupon != null) {
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), coupon.getLinkUrl(), "", coupon.isOpen() == Boolean.TRUE);
                }
                break;
            case com.itgreal.home.R.id.tv_mine_my_collection:
                eventParams.put(bc.getModuleKey(), bc.getModuleService());
                eventParams.put(bc.getElementKey(), bc.getElementCollection());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                GHLinkPageConfiguration collection = findConfigByCode(linkPageConfigurationList, TaskCode.COLLECTION_PAGE.getValue());
                if (collection != null) {
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), collection.getLinkUrl(), "", collection.isOpen() == Boolean.TRUE);
                }
                break;
            case com.itgreal.home.R.id.tv_mine_browsing_history:
                eventParams.put(bc.getModuleKey(), bc.getModuleService());
                eventParams.put(bc.getElementKey(), bc.getElementBrowsing());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                GHLinkPageConfiguration browse = findConfigByCode(linkPageConfigurationList, TaskCode.BROWSING_HISTORY.getValue());
                if (browse != null) {
                    ActivityUtil.openBrowserPageWithAuth(getActivity(), browse.getLinkUrl(), "", browse.isOpen() == Boolean.TRUE);
                }
                break;
            case com.itgreal.home.R.id.tv_mine_my_activities:
                eventParams.put(bc.getModuleKey(), bc.getModuleAccount());
                eventParams.put(bc.getElementKey(), bc.getElementActivities());
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, new HashMap<>(eventParams), true);

                if (!ensureServiceReady()) {
                    return;
                }
                // Formats the boolean true into the path, giving "activity/activities/true".
                ActivityUtil.openCordovaPage(getActivity(), String.format("activity/activities/%s", true));
                break;
        }

        // Only the settings, avatar, user-name and order branches set an intent. The others either
        // open pages directly or return early.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Shows the asset switcher. With no assets, it first runs the real-name and house checks. If
     * both pass, the popup still opens with an empty list.
     */
    public final void openAssetsPopup() {
        if (getActivity() == null) return;
        // Passing null to getFilterAssets requests the asset list without a filter value.
        List<CHCommunityUserAsset> assets = ncService.getAssetManager().getFilterAssets(null);
        if (assets.size() == 0) {
            // 没有资产的时候，检测实名认证以及房屋认证
            if (!checkRealNameAuthentication(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode())) {
                return;
            }

            if (!checkCertifiedHouse()) {
                return;
            }
        }
        // The popup and its adapter are built only once. Later calls reuse them and only swap the
        // data.
        if (assetsPopup == null) {
            View popupView = getLayoutInflater().inflate(com.itgreal.home.R.layout.popup_assets, null, false);
            popupView.findViewById(com.itgreal.home.R.id.ln_layout_certification).setOnClickListener(this::onCertificationClick);

            RecyclerView assetsRecycler = popupView.findViewById(com.itgreal.home.R.id.rv_assets);

            final ViewGroup.LayoutParams params = assetsRecycler.getLayoutParams();

            // More than three assets caps the list at 3.5 rows of the general_forty height,
            // leaving half a row visible. For example, with 5 assets the list scrolls inside that
            // height, and 3 or fewer use wrap_content. The height is fixed when the popup is first
            // built.
            if (assets.size() > 3) {
                params.height = (int) (getResources().getDimensionPixelOffset(com.itgreal.home.R.dimen.general_forty) * 3.5);
            } else {
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            assetsRecycler.setLayoutParams(params);

            assetsAdapter = new AssetsAdapter(assets);
            assetsAdapter.setOnItemClickListener(this::onAssetItemClick);
            assetsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            assetsRecycler.setAdapter(assetsAdapter);
            // The popup is the screen width minus twice the general_eight margin. The final true
            // makes it focusable.
            assetsPopup = new PopupWindow(
                    popupView,
                    ScreenUtil.getScreenWidth(getActivity()) - getResources().getDimensionPixelOffset(com.itgreal.home.R.dimen.general_eight) * 2,
                    FrameLayout.LayoutParams.WRAP_CONTENT, true);
        }
        // Hands the freshly read asset list to the adapter, so a reused popup shows the current
        // assets.
        if (assetsAdapter != null) {
            assetsAdapter.setNewInstance(assets);
        }

        if (assetsPopup != null) {
            // Posted to the UI thread through the activity. showAssetsPopup anchors to
            // tvMineCommunity, so the view must still be attached.
            getActivity().runOnUiThread(this::showAssetsPopup);
        }
    }

    /**
     * Runs only while bannerAdapter is null. The banner is registered as a lifecycle observer of
     * this fragment, and setScrollTime(200) sets the page-change scroll duration to 200.
     */
    public final void initBanner() {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdAdapter(banners);
            bannerMine.setAdapter(bannerAdapter);
            bannerMine.addBannerLifecycleObserver(this);
            bannerMine.setScrollTime(200);
            // setIntercept(false) is applied before the indicator and the click listener are
            // attached.
            bannerMine.setIntercept(false);
            bannerMine.setIndicator(new CircleIndicator(getActivity()));
            bannerMine.setOnBannerListener(this::onBannerClick);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*****************************消息通知广播******************************/

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UserInfoUpdateEvent event) {
        // The sticky event is removed once consumed, so it is not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        // The avatar is updated only when the event carries a new uri, and no key is passed. A
        // null nickname leaves the name text unchanged.
        updateUserHeader(event.getNickname(), event.getAvatarUri() != null, event.getAvatarUri(), null);
    }
    // 更新房型选择后的布局
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeApartmentEvent(ApartmentChangedEvent event) {
        // Only events flagged as changed trigger work. onAssetItemClick always posts true.
        if (event.isChanged()) {
            refreshUserStatus();

            // 先更新 配置，在获得人脸状态
            ncService
                    .getCommunityConfigs(null, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CHCommunityConfig[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(CHCommunityConfig[] result) {
                        }

                        @Override
                        public void onComplete() {
                            // 在配置更新之后， 更新人脸动态
                            updateFaceInputVisibility();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });

            // Runs right away, in parallel with the config request, using the components already
            // loaded.
            refreshSections();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFunEvent(FunEvent event) {
        // Only events for this page are consumed and removed. Sticky events for other pages stay
        // for their own subscribers.
        if (Objects.equals(event.getAppPage(), appPage)) {
            EventBus.getDefault().removeStickyEvent(event);
            // appPage 与本界面一致，刷新魔方视图
            loadFunctions();
        }
    }

    /**
     * Written by the face request in onFaceRegisterClick: set to null on subscribe and filled in
     * onNext. openFaceActivity reads it to choose the page and passes it on as an extra.
     */
    public String faceImageKey;

}
