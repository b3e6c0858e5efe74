/*
 * Shows the signed-in user's profile page: the name and avatar, the current community and
 * apartment with a colored role badge, and entries to settings, family members, apartments and
 * face registration. initView fills the profile from the service's cached user info when there is
 * one, otherwise fetches it, then draws the badge. EventBus handlers repaint the profile after a
 * user-info update and the badge after an apartment change. The face entry checks a community
 * config and the home function list before fetching the user's face record and opening the policy
 * or registration page.
 */
package com.telnevio.community.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.http.WebApi;
import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.aihomelib.model.GHUserInfo;
import com.telnevio.community.event.UserInfoUpdateEvent;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.personal.FacePolicyActivity;
import com.telnevio.community.ui.personal.RegisterFaceActivity;
import com.telnevio.community.ui.personal.UserInfoActivity;
import com.telnevio.community.ui.setting.SettingActivity;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHCommunityConfig;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;
import com.telnevio.communitylib.model.CHUserFaceDetailInfo;
import com.telnevio.communitylib.model.Saas_userKt;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApartmentChangedEvent;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class UserFragment extends BaseFragment {

    @BindView(R.id.image_avatar)
    public CircleImageView imageAvatar;

    @BindView(R.id.text_name)
    public TextView textName;

    @BindView(R.id.text_location)
    public TextView textLocation;

    @BindView(R.id.text_type)
    public TextView textType;

    @BindView(R.id.shadow_type)
    public ShadowLayout shadowType;

    /**
     * Cached profile from the service, set in initView and required non-null by loadAvatar;
     * loadUserInfo does not write to it.
     */
    public GHUserInfo userInfo;

    /**
     * Face image key from the latest checkFaceRegistration call; it is reset when that call
     * subscribes and passed as the extra of whichever page opens.
     */
    public String faceImageKey;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initData(Bundle args) {
        super.initData(args);
    }

    @Override
    public int getTitleResId() {
        return super.getTitleResId();
    }

    @Override
    public void initView(Bundle args) {
        super.initView(args);

        // With cached info the name shows at once and the avatar is fetched only when an avatar
        // key exists; without it, loadUserInfo fetches both from the server.
        userInfo = ncService.getCurrentUserInfo();
        if (userInfo != null) {
            updateProfile(userInfo.getNickName(), null);
            if (userInfo.getAvatarKey() != null) {
                loadAvatar();
            }
        } else {
            loadUserInfo();
        }

        refreshCommunityInfo();
    }

    /**
     * Precondition: userInfo is non-null, which initView ensures by calling this only in that
     * branch. Resolves the avatar key to a URL of type USER_AVATAR; an error or an empty URL
     * leaves the current avatar in place.
     */
    public final void loadAvatar() {
        if (ncService == null) {
            return;
        }

        if (userInfo.getAvatarKey() == null) {
            return;
        }

        // bindToLifecycle ends the stream with the fragment's lifecycle so a late reply does not
        // reach released views; the request runs on the io scheduler and the result is handled on
        // the main thread.
        ncService.fetchOssUrl(userInfo.getAvatarKey(), "USER_AVATAR")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHGetOssUrlR>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(GHGetOssUrlR avatarUrlR) {
                        if (!TextUtils.isEmpty(avatarUrlR.getUrl())) {
                            ImageUtility.displayImage(imageAvatar, avatarUrlR.getUrl(), 1);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {

                    }
                });
    }

    public final void loadUserInfo() {
        ncService.fetchUserInfo()
                .flatMap(new Function<GHUserInfo, ObservableSource<GHGetOssUrlR>>() {
                    @Override
                    public ObservableSource<GHGetOssUrlR> apply(GHUserInfo ghUserInfo) throws Exception {

                        // The nickname is shown (on the main thread) before the avatar lookup, so it
                        // appears even if that lookup fails.
                        textName.post(() -> updateProfile(ghUserInfo.getNickName(), null));

                        // No avatar key completes the stream without an item, so onNext never runs
                        // and the avatar view keeps what it shows.
                        if (TextUtils.isEmpty(ghUserInfo.getAvatarKey())) {
                            return Observable.empty();
                        }

                        // 登录用户头像id
                        return ncService.fetchOssUrl(ghUserInfo.getAvatarKey(), "USER_AVATAR");
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHGetOssUrlR>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(GHGetOssUrlR avatarUrlR) {
                        if (!TextUtils.isEmpty(avatarUrlR.getUrl())) {
                            ImageUtility.displayImage(imageAvatar, avatarUrlR.getUrl(), 1);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {

                    }
                });
    }

    /**
     * A sticky event stays in the bus and is replayed to each new subscriber; removing it here
     * applies each update once. The avatar URI from the event is set directly, with no URL lookup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateUserInfoEvent(UserInfoUpdateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        updateProfile(event.getNickname(), event.getAvatarUri());
    }

    /**
     * Six views route here. Only the avatar and settings set an intent, which is started after the
     * switch; the other cases open a page or show a toast themselves.
     */
    @OnClick({R.id.layout_setting, R.id.text_family, R.id.text_face, R.id.layout_parking, R.id.image_avatar, R.id.text_apartment})
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.image_avatar:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case R.id.text_apartment:
                ActivityUtil.openCordovaPage(getActivity(), "apartment/list");
                break;
            case R.id.text_face:

                // The face and family entries end here, with nothing further done by this method,
                // when checkCertifiedHouse returns false.
                if (!checkCertifiedHouse()) {
                    return;
                }

                // The feature is on only if the first config matched by isFaceConfig has a JSON
                // values string whose faceEnable entry is "1". For example {"faceEnable":"1"}
                // gives true. {"faceEnable":"0"}, null values, a missing key (getString throws),
                // malformed JSON or no matching config all give false.
                boolean faceEnable = ncService.getAssetManager()
                        .getCommunityConfigs()
                        .stream()
                        .filter(config -> isFaceConfig(config))
                        .findFirst()
                        .map(cfg -> {
                            if (cfg.getValues() == null) {
                                return false;
                            }

                            try {
                                JSONObject json = new JSONObject(cfg.getValues());
                                String faceEnableStr = json.getString("faceEnable");
                                return Objects.equals(faceEnableStr, "1");
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        })
                        .orElse(false);

                boolean existsFace = false;
                // existsFace becomes true when any home category lists the FUN01002 function.
                // Categories without a function list are skipped. The break leaves only the inner
                // loop, and later categories cannot reset the flag.
                for (CHCommunityFunctionCategory category : ncService.getAssetManager().getHomeCategoryMap().values()) {
                    if (category.getFunctionList() == null) {
                        continue;
                    }

                    for (CHCommunityFunction function : category.getFunctionList()) {
                        if (function.getFunctionCode() == CHCommunityFunctionCode.FUN01002) {
                            existsFace = true;
                            break;
                        }
                    }
                }

                // Both the config switch and the function entry are required; missing either shows
                // the please-wait toast instead of fetching the face record.
                if (!existsFace || !faceEnable) {
                    showToast(R.string.please_wait);
                    break;
                }

                // checkFace
                checkFaceRegistration();

                break;
            case R.id.text_family:

                if (!checkCertifiedHouse()) {
                    return;
                }

                ActivityUtil.openCordovaPage(getActivity(), "resident/residentList");
                break;
            case R.id.layout_parking:
                showToast(R.string.please_wait);
                break;
            case R.id.layout_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Static predicate used by the stream in onClick; Objects.equals makes a null config code
     * count as no match.
     */
    public static boolean isFaceConfig(CHCommunityConfig cfg) {
        return Objects.equals(cfg.getConfigCode(), "SPWC001");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeApartmentEvent(ApartmentChangedEvent event) {
        if (event.isChanged()) {
            refreshCommunityInfo();
        }
    }

    /**
     * Draws the location text and role badge from the service's current asset. A null asset or a
     * null type shows the gray unauthorized badge with a transparent shadow. A type outside the
     * three cases leaves the badge as it was.
     */
    public final void refreshCommunityInfo() {
        if (ncService.getCurrentAsset() != null) {
            textLocation.setText(ncService.getCurrentAsset().getCommunityName() + " " + ncService.getCurrentAsset().getFullName());
            if (ncService.getCurrentAsset().getType() != null) {
                switch (ncService.getCurrentAsset().getType()) {
                    case Owner:
                        textType.setText(R.string.owner);
                        textType.setBackgroundResource(R.drawable.bg_rect_gradient_green_corners_8);
                        // The alpha 77 * 2 / 3 is integer arithmetic, 154 / 3 = 51, about 20%
                        // opacity, and all three role shadows use it.
                        shadowType.setShadowColor(Color.argb(77 * 2 / 3, 29, 211, 63));
                        break;
                    case Family:
                        textType.setText(R.string.family);
                        textType.setBackgroundResource(R.drawable.bg_rect_gradient_red_corners_8);
                        shadowType.setShadowColor(Color.argb(77 * 2 / 3, 255, 103, 92));
                        break;
                    case Tenant:
                        textType.setText(R.string.tenant);
                        textType.setBackgroundResource(R.drawable.bg_rect_gradient_yellow_corners_8);
                        shadowType.setShadowColor(Color.argb(77 * 2 / 3, 239, 167, 79));
                        break;
                }
            } else {
                textType.setText(R.string.unauthorized);
                textType.setBackgroundResource(R.drawable.bg_rect_gray_corners_8);
                shadowType.setShadowColor(getResources().getColor(R.color.transparent));
            }
        } else {
            textLocation.setText("");
            textType.setText(R.string.unauthorized);
            textType.setBackgroundResource(R.drawable.bg_rect_gray_corners_8);
            shadowType.setShadowColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * A null argument leaves that view unchanged, so initView can set the name alone while the
     * update event can set both.
     */
    public final void updateProfile(String nickname, Uri avatarUri) {
        if (nickname != null) {
            textName.setText(nickname);
        }

        if (avatarUri != null) {
            imageAvatar.setImageURI(avatarUri);
        }
    }

    /**
     * Shows the loading indicator while the user's face record is fetched on the io scheduler. On
     * error it hides the indicator and shows the error's message without opening any page.
     */
    public final void checkFaceRegistration() {
        Saas_userKt.getUserFace(WebApi.Companion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<CHUserFaceDetailInfo>() {
                            @Override
                            public void onComplete() {
                                UserFragment.this.hideLoading();
                                // The page or screen was left before the answer came
                                if (!isAdded()) return;

                                Intent intent;

                                // Example: a stream that completes with no item, or with an empty
                                // key, leaves faceImageKey null or empty, so the policy page
                                // opens; a non-empty key opens registration with that key as the
                                // extra.
                                if (TextUtils.isEmpty(faceImageKey)) {
                                    intent = new Intent(getActivity(), FacePolicyActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), RegisterFaceActivity.class);
                                }

                                intent.putExtra("face_image_key", faceImageKey);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable t) {
                                UserFragment.this.hideLoading();
                                UserFragment.this.showMessage(t.getMessage());
                            }

                            @Override
                            public void onNext(CHUserFaceDetailInfo faceInfo) {
                                // If several items arrive the last key wins, since onComplete
                                // reads the field only after the stream ends.
                                faceImageKey = faceInfo.getFaceImageKey();
                            }

                            @Override
                            public void onSubscribe(Disposable subscription) {
                                UserFragment.this.showLoading();
                                // Resetting the key here keeps a result from an earlier tap from
                                // deciding which page opens this time.
                                faceImageKey = null;
                            }
                        }
                );
    }
}
