/*
 * Builds the community home screen from observables on the inherited service: function shortcuts,
 * service categories, smart-home scenes, ad and bulletin banners, a paged info list, weather and
 * an unread badge. initAdapters wraps the list fields that initData creates, and most refresh
 * callbacks refill those same lists in place before notifying the adapters. refreshHome resets the
 * header layout and fans out to weather, ads, bulletins and refreshServices. refreshServices
 * always continues to refreshScenes, which ends in updateSceneVisibility and then
 * refreshFunctions, so the function grid is trimmed only after its display limit is known.
 * onResume, scene-change emissions and apartment-change events rerun parts of this chain.
 */
package com.telnevio.community.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evideo.voip.sdk.EVVoipAccount;
import com.itgreal.home.R;
import com.orhanobut.logger.Logger;
import com.telnevio.aihomelib.constant.PropertyName;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHDeviceProperty;
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.aihomelib.model.GHScene;
import com.telnevio.aihomelib.model.GHSceneProtocol;
import com.telnevio.aihomelib.model.GHWeather;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.fun.FunActivity;
import com.telnevio.community.ui.pass.OpenDoorActivity;
import com.telnevio.community.ui.personal.FacePolicyActivity;
import com.telnevio.community.ui.personal.RegisterFaceActivity;
import com.telnevio.community.ui.smarthome.AIHomeActivity;
import com.telnevio.community.ui.smarthome.adapter.SceneAdapter;
import com.telnevio.community.ui.widget.RoundAngleImageView;
import com.telnevio.community.util.ActivityStackManager;
import com.telnevio.community.util.ActivityUtil;
import unnamed.IntentKey;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.community.util.ScreenUtil;
import com.telnevio.community.util.VoipManager;
import com.telnevio.communitylib.model.CHAdInfo;
import com.telnevio.communitylib.model.CHAdType;
import com.telnevio.communitylib.model.CHBulletin;
import com.telnevio.communitylib.model.CHCommunityConfig;
import com.telnevio.communitylib.model.CHCommunityFunction;
import com.telnevio.communitylib.model.CHCommunityFunctionCategory;
import com.telnevio.communitylib.model.CHCommunityFunctionCode;
import com.telnevio.communitylib.model.CHCommunityUserAsset;
import com.telnevio.communitylib.model.CHUserAccountExtraInfo;
import com.telnevio.communitylib.model.CHUserFaceDetailInfo;
import com.telnevio.communitylib.model.ObjectModel;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApartmentChangedEvent;
import unnamed.FunctionHelper;
import unnamed.SpaceItemDecoration;
import unnamed.UnreadMessageEvent;
import unnamed.WeatherIconUtil;
import unnamed.mj;
import unnamed.pl;
import unnamed.qs;
import unnamed.t80;
import unnamed.w60;

public class MainFragment extends BaseFragment {

	@BindView(R.id.banner_bulletin)
	public Banner<CHBulletin, BulletinBannerAdapter> bannerBulletin;
	@BindView(R.id.recycle_fun)
	public RecyclerView recycleFun;
	@BindView(R.id.text_weather)
	public TextView textWeather;
	@BindView(R.id.text_no_weather)
	public TextView textNoWeather;
	/**
	 * Its visibility doubles as the weather layout state: refreshWeather's callbacks compare it
	 * with VISIBLE and INVISIBLE so that repeated results do not reapply the constraint changes.
	 */
	@BindView(R.id.group_weather)
	public Group groupWeather;
	@BindView(R.id.image_weather)
	public ImageView imageWeather;
	@BindView(R.id.text_temperature)
	public TextView textOutdoorTemperature;
	@BindView(R.id.text_outdoor_temperature_value)
	public TextView textOutdoorTemperatureValue;
	@BindView(R.id.text_pm25_quality)
	public TextView textPm25Quality;
	@BindView(R.id.recycle_service)
	public RecyclerView recyclerService;
	@BindView(R.id.btn_control_center)
	public Button btnControlCenter;
	@BindView(R.id.recycle_scene)
	public RecyclerView recyclerScene;
	@BindView(R.id.banner_ad)
	public Banner<CHAdInfo, AdBannerAdapter> bannerAd;
	@BindView(R.id.recycle_info)
	public RecyclerView recyclerInfo;
	@BindView(R.id.text_community)
	public TextView textCommunity;
	@BindView(R.id.text_tips)
	public TextView textTips;
	@BindView(R.id.image_message)
	public ImageView imageMessage;
	@BindView(R.id.image_unread)
	public ImageView imageUnread;
	@BindView(R.id.text_apartment)
	public TextView textApartment;
	@BindView(R.id.text_aihome)
	public TextView textAihome;
	/**
	 * Background shown only while weather data is on screen; refreshHome and a weather failure set
	 * it INVISIBLE again.
	 */
	@BindView(R.id.bg_main2)
	public ImageView BgMain2;
	@BindView(R.id.layout_root)
	public ConstraintLayout layoutRoot;
	@BindView(R.id.layout_message)
	public ConstraintLayout layoutMessage;
	@BindView(R.id.text_info)
	public TextView textInfo;

	/**
	 * Recreated by each initAssetPopup call; onAuthenticateClick and a successful onAssetClick
	 * dismiss whichever popup is current.
	 */
	public PopupWindow assetPopup;

	public FunListAdapter funAdapter;
	/**
	 * Function grid contents, with allFunction kept as the last element; refreshFunctions'
	 * equality check depends on that position.
	 */
	public List<CHCommunityFunction> funList;
	public AdBannerAdapter adAdapter;
	public BulletinBannerAdapter bulletinAdapter;
	/**
	 * refreshBulletins assigns a fresh list here on each load and passes that list to
	 * bannerBulletin.setDatas.
	 */
	public List<CHBulletin> bulletinList;
	public ServiceListAdapter serviceAdapter;
	public List<CHCommunityFunctionCategory> categoryList;
	public InfoListAdapter infoAdapter;
	public AssetAdapter assetAdapter;
	public SceneAdapter sceneAdapter;

	/**
	 * Paged info entries. infoAdapter wraps this exact object, so it is cleared and refilled in
	 * place instead of being replaced.
	 */
	public List<CHAdInfo> adList;
	/**
	 * Main banner ads. When the server returns none or the call fails, it holds a single new
	 * CHAdInfo so the banner always has an item.
	 */
	public List<CHAdInfo> infoAdList;
	public List<CHCommunityUserAsset> assetList;
	public List<GHScene> sceneList;

	/**
	 * Distinct KNX and Lon scene addresses from the last scene load; they are used to query
	 * trigger values.
	 */
	public List<String> addressList = new ArrayList<>();

	/**
	 * Set from c in refreshWeather; the next weather request disposes it first unless isDisposed
	 * is already true, so only the newest weather subscription stays live.
	 */
	public mj disposable;
	/**
	 * Synthetic entry with code ALL that is appended to funList; onFunItemClick opens it without
	 * the authentication check.
	 */
	public CHCommunityFunction allFunction;

	/**
	 * Zero-based info page last requested. refreshAds resets it to 0. loadMoreInfo increments it
	 * before the request and decrements it on failure, so a retry asks for the same page.
	 */
	public int pageIndex = 0;

	/**
	 * Set by checkFun01007 once any cached category contains FUN01007; this class never sets it
	 * back to false.
	 */
	public boolean hasSmartHomeFunction = false;

	@Override
	public int getTitleResId() {
		return super.getTitleResId();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_main;
	}

	/**
	 * Without a service nothing is wired: there is no scene watch, SIP login, adapter setup or
	 * first load.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		if (service == null){
			return;
		}

		// Every emission reloads scenes with changeApartment true, so a failure anywhere down that
		// chain keeps the current categories and function grid instead of clearing them.
		service.watchSceneChanges().m(bindToLifecycle()).L(AndroidSchedulers.mainThread()).X(Schedulers.b()).e(new w60<Unit>() {
			@Override
			public void c(mj d) { }
			@Override
			public void d(Unit unit) {
				refreshScenes(true);
			}
			@Override
			public void a(Throwable e) { }
			@Override
			public void b() { }
		});

		loginSipAccount();
		// The adapters must exist before refreshHome, because its callbacks call setNewData and
		// notifyDataSetChanged on them.
		initAdapters();
		refreshHome();
	}

	/**
	 * Creates the shared list fields and the ALL entry; initAdapters binds adapters to these same
	 * objects.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		infoAdList = new ArrayList<>();
		bulletinList = new ArrayList<>();
		funList = new ArrayList<>();
		categoryList = new ArrayList<>();
		assetList = new ArrayList<>();
		allFunction = new CHCommunityFunction();
		allFunction.setFunctionCode(CHCommunityFunctionCode.ALL);
		sceneList = new ArrayList<>();
		adList = new ArrayList<>();
	}

	/**
	 * Only an event whose isChanged is true rebuilds the screen; onAssetClick builds one with true
	 * after a successful switch and hands it to EventBus.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeApartmentEvent(ApartmentChangedEvent event) {
		if (event.isChanged()) {
			refreshHome();
		}
	}

	/**
	 * Sticky subscription: the event is passed to EventBus's q first, and then the badge is shown
	 * regardless of the event's content. refreshUnreadState can hide the badge again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onMessageEvent(UnreadMessageEvent event) {
		EventBus.getDefault().q(event);
		imageUnread.setVisibility(View.VISIBLE);
	}

	/**
	 * Services and unread state reload on every resume. Ads, bulletins, weather and SIP login
	 * reload only when the activity stack holds exactly one activity and a service exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// true keeps the existing categories and functions if a request in this chain fails.
		refreshServices(true);
		refreshUnreadState();
		if (ActivityStackManager.getInstance().getActivityCount() == 1 && service != null) {
			refreshAds();
			refreshBulletins();
			refreshWeather();
			loginSipAccount();
		}
	}

	/**
	 * The scan icon and the apartment and community labels return directly. Only the
	 * control-center case builds an Intent, and only after checkAuthenticated passes.
	 */
	@OnClick({R.id.btn_control_center, R.id.image_scan, R.id.image_message, R.id.text_apartment, R.id.text_community})
	public void onViewClicked(View view) {
		Intent i = null;
		switch (view.getId()) {
			case R.id.btn_control_center:
				if (!checkAuthenticated()) {
					return;
				}
				i = new Intent(getActivity(), AIHomeActivity.class);
				break;
			case R.id.image_message:
				ActivityUtil.openRoute(getActivity(), "messages");
				break;
			case R.id.image_scan:
				ActivityUtil.openRoute(getActivity(), "apartment/certification");
				return;
			case R.id.text_apartment:
			case R.id.text_community:
				// Without a current asset the user is sent to certification; otherwise the asset
				// picker opens.
				if (service.getCurrentAsset() == null) {
					ActivityUtil.openRoute(getActivity(), "apartment/certification");
				} else {
					initAssetPopup();
				}
				return;
		}
		if (i != null) {
			startActivity(i);
		}
	}

	/**
	 * Reloads both ad sources: the Main banner and page 0 of the Info list. The banner is stopped
	 * first and gets data only in a or b, while d only replaces infoAdList.
	 */
	public final void refreshAds() {
		bannerAd.stop();
		service.getAds(CHAdType.Main)
				.m(bindToLifecycle())
				.X(Schedulers.b())
				.L(AndroidSchedulers.mainThread())
				.e(new w60<CHAdInfo[]>() {
					@Override
					public void c(mj d) { }
					@Override
					public void d(CHAdInfo[] chAdInfos) {
						// Copied into an ArrayList because b may append a placeholder, and the
						// list returned by Arrays.asList cannot grow.
						infoAdList = new ArrayList<>(Arrays.asList(chAdInfos));
					}
					@Override
					public void a(Throwable e) {
						if (!isAdded()) {
							return;
						}
						// On failure the banner shows one new CHAdInfo placeholder, and
						// onAdBannerClick ignores it because it has no picture key.
						infoAdList.clear();
						infoAdList.add(new CHAdInfo());
						bannerAd.setDatas(infoAdList);
					}
					@Override
					public void b() {
						if (!isAdded()) {
							return;
						}
						if (infoAdList.isEmpty()) {
							infoAdList.add(new CHAdInfo());
						}
						bannerAd.setDatas(infoAdList);
					}
				});

		// Each refresh restarts the info list at page 0, with a page size of 10.
		pageIndex = 0;

		service.getAdPage(CHAdType.Info, pageIndex, 10)
				.m(bindToLifecycle())
				.X(Schedulers.b())
				.L(AndroidSchedulers.mainThread())
				.e(new w60<t80<CHAdInfo[], GHSaasListResult>>() {
					@Override
					public void c(mj d) { }
					@Override
					public void d(t80<CHAdInfo[], GHSaasListResult> chAdInfos) {
						// Refilled in place because infoAdapter holds adList itself.
						adList.clear();
						adList.addAll(Arrays.asList(chAdInfos.c()));
						infoAdapter.notifyDataSetChanged();
						// The heading and the list hide together when page 0 comes back empty.
						textInfo.setVisibility(adList.isEmpty()? View.GONE : View.VISIBLE);
						recyclerInfo.setVisibility(adList.isEmpty()? View.GONE : View.VISIBLE);
						// Load-more stays on when either paging field is missing or when more
						// pages remain. For example, totalPages 3 and currentPage 0 gives 3 > 1,
						// so it is enabled; currentPage 2 gives 3 > 3, so it is disabled.
						infoAdapter.setEnableLoadMore(chAdInfos.d().getTotalPages() == null || chAdInfos.d().getCurrentPage() == null
								|| chAdInfos.d().getTotalPages() > chAdInfos.d().getCurrentPage() + 1);
					}
					@Override
					public void a(Throwable e) { }
					@Override
					public void b() { }
				});
	}

	/**
	 * Puts the header back into its no-weather layout before anything loads: ratio 0.42 for
	 * R.id.space through A, lp.x set to general_fifteen, and the weather group and BgMain2 hidden.
	 * These match refreshWeather's failure path, while a successful load uses 0.82 and 0. The
	 * scene row and control-center views start hidden until updateSceneVisibility decides.
	 */
	public final void refreshHome() {
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.h(layoutRoot);
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerService.getLayoutParams();

		constraintSet.B(R.id.text_no_weather, View.VISIBLE);
		constraintSet.A(R.id.space, 0.42f);
		lp.x = getResources().getDimensionPixelOffset(R.dimen.general_fifteen);
		constraintSet.c(layoutRoot);

		recyclerService.setLayoutParams(lp);
		recyclerService.setVisibility(View.VISIBLE);
		textAihome.setVisibility(View.GONE);
		btnControlCenter.setVisibility(View.GONE);
		recyclerScene.setVisibility(View.GONE);
		textTips.setVisibility(View.GONE);
		BgMain2.setVisibility(View.INVISIBLE);
		// INVISIBLE marks the no-weather state that refreshWeather's callbacks check.
		groupWeather.setVisibility(View.INVISIBLE);

		groupWeather.r(layoutRoot);

		// With no asset there is no weather request, and emptying sceneList makes
		// updateSceneVisibility hide the smart-home row later in the chain.
		if (service.getCurrentAsset() == null) {
			textCommunity.setText(R.string.please_authenticate);
			textApartment.setText("");
			sceneList.clear();
		} else {
			textCommunity.setText(service.getCurrentAsset().getCommunityName());
			textApartment.setText(service.getCurrentAsset().getFullName());
			refreshWeather();
		}
		refreshAds();
		refreshBulletins();
		// false means a failed category or function fetch clears that list rather than keeping
		// data from the previous apartment.
		refreshServices(false);
	}

	/**
	 * Uses the same pattern as the Main ad banner: stop, fetch, then fill bannerBulletin in a or
	 * b. One empty CHBulletin stands in when there are no bulletins or the call fails. The adapter
	 * shows a welcome or no-bulletin text for it, and onBulletinClick answers it with please_wait.
	 */
	public final void refreshBulletins() {
		bannerBulletin.stop();
		service.getBulletins().m(bindToLifecycle()).X(Schedulers.b()).L(AndroidSchedulers.mainThread()).e(new w60<CHBulletin[]>() {
			@Override
			public void c(mj d) { }
			@Override
			public void d(CHBulletin[] chBulletins) {
				bulletinList = new ArrayList<>(Arrays.asList(chBulletins));
			}
			@Override
			public void a(Throwable e) {
				// isAdded stops banner updates once the fragment is no longer attached.
				if (!isAdded()) {
					return;
				}
				bulletinList = new ArrayList<>();
				bulletinList.add(new CHBulletin());
				bannerBulletin.setDatas(bulletinList);
			}
			@Override
			public void b() {
				if (!isAdded()) {
					return;
				}
				if (bulletinList.isEmpty()) {
					bulletinList.add(new CHBulletin());
				}
				bannerBulletin.setDatas(bulletinList);
			}
		});
	}

	/**
	 * Fetches the home functions and trims them to leave one slot for allFunction. It skips the
	 * rebuild when the result equals the current list minus its trailing allFunction. Its only
	 * caller, refreshScenes, runs updateSceneVisibility first, so displayLimit is already 4 or 8
	 * here.
	 */
	public final void refreshFunctions(boolean changeApartment) {
		service.getHomeFunctions().m(bindToLifecycle()).X(Schedulers.b()).L(AndroidSchedulers.mainThread()).e(new w60<CHCommunityFunction[]>() {
			@Override
			public void c(mj d) { }
			@Override
			public void d(CHCommunityFunction[] chCommunityFunctions) {
				// keep one slot free for the "all" entry
				if (chCommunityFunctions.length > funAdapter.displayLimit - 1) {
					// Example: with displayLimit 8 and 10 functions, the first 7 are kept and
					// allFunction fills slot 8; with limit 4 and 6 functions, 3 are kept.
					chCommunityFunctions = Arrays.copyOfRange(chCommunityFunctions, 0, funAdapter.displayLimit - 1);
				}
				// subList drops the trailing allFunction before isArrayEqual compares. An
				// unchanged result returns early and leaves funList as it was, and b still
				// notifies the adapter.
				if (funList.size() >= 1 && ObjectModel.INSTANCE.isArrayEqual(chCommunityFunctions, funList.subList(0, funList.size() - 1).toArray())) {
					return;
				}
				funList.clear();
				funList.addAll(Arrays.asList(chCommunityFunctions));
			}
			@Override
			public void a(Throwable e) {
				// During an apartment change (true) a failure keeps the old grid; otherwise the
				// grid shows only the ALL entry.
				if (!changeApartment) {
					funList.clear();
					funList.add(allFunction);
					funAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void b() {
				// The contains check stops a second allFunction from being added when d returned
				// early with the list unchanged.
				if (!funList.contains(allFunction)) {
					funList.add(allFunction);
				}
				funAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Needs a current asset for the city name and location id. Success fills the weather views,
	 * and only on the switch from hidden to visible does it apply the wide layout (0.82, lp.x 0)
	 * and show BgMain2. Failure reverses this only if weather was visible.
	 */
	public final void refreshWeather() {
		if (service.getCurrentAsset() == null) {
			return;
		}
		service.getWeather(service.getCurrentAsset().getCityName(), service.getCurrentAsset().getLocationId())
				.m(bindToLifecycle())
				.X(Schedulers.b())
				.L(AndroidSchedulers.mainThread())
				.e(new w60<GHWeather>() {
					@Override
					public void c(mj d) {
						// Any older weather subscription that is still active is disposed before
						// the new one is stored.
						if (disposable != null && !disposable.isDisposed()) {
							disposable.dispose();
						}
						disposable = d;
					}
					@Override
					public void d(GHWeather ghWeather) {
						if (!isAdded()) {
							return;
						}
						textNoWeather.setVisibility(View.INVISIBLE);
						textWeather.setText(ghWeather.getLocation());
						textOutdoorTemperature.setText(ghWeather.getCond());
						imageWeather.setImageResource(WeatherIconUtil.getIconRes(ghWeather.getCondCode()));
						textOutdoorTemperatureValue.setText(ghWeather.getTemperature() + "℃");
						textPm25Quality.setText(ghWeather.getQuality());

						// Weather is already visible, so the texts refresh but the layout is left
						// alone.
						if (groupWeather.getVisibility() == View.VISIBLE) {
							return;
						}
						groupWeather.setVisibility(View.VISIBLE);

						groupWeather.r(layoutRoot);
						ConstraintSet constraintSet = new ConstraintSet();
						constraintSet.h(layoutRoot);
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerService.getLayoutParams();

						constraintSet.A(R.id.space, 0.82f);
						lp.x = 0;
						constraintSet.c(layoutRoot);

						BgMain2.setVisibility(View.VISIBLE);
					}
					@Override
					public void a(Throwable e) {
						if (!isAdded()) {
							return;
						}

						// Already in the no-weather layout, so a failure changes nothing,
						// including textNoWeather.
						if(groupWeather.getVisibility() == View.INVISIBLE){
							return;
						}
						textNoWeather.setVisibility(View.VISIBLE);
						groupWeather.setVisibility(View.INVISIBLE);

						groupWeather.r(layoutRoot);
						ConstraintSet constraintSet = new ConstraintSet();
						constraintSet.h(layoutRoot);
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerService.getLayoutParams();

						constraintSet.A(R.id.space, 0.42f);
						lp.x = getResources().getDimensionPixelOffset(R.dimen.general_fifteen);
						constraintSet.c(layoutRoot);
						BgMain2.setVisibility(View.INVISIBLE);
					}
					@Override
					public void b() { }
				});
	}

	/**
	 * Loads categories into categoryList and continues to refreshScenes on both failure and
	 * completion. Completion also runs checkFun01007, which scans the categories in
	 * service.getCache() rather than this result.
	 */
	public final void refreshServices(boolean changedApartment) {
		service.getFunctionCategories().m(bindToLifecycle()).X(Schedulers.b()).L(AndroidSchedulers.mainThread()).e(new w60<CHCommunityFunctionCategory[]>() {
			@Override
			public void c(mj d) { }

			@Override
			public void d(CHCommunityFunctionCategory[] chCommunityFunctionCategories) {
				categoryList.clear();
				categoryList.addAll(Arrays.asList(chCommunityFunctionCategories));
			}

			@Override
			public void a(Throwable e) {
				// During an apartment change a failure keeps the old categories on screen.
				if (!changedApartment) {
					categoryList.clear();
					serviceAdapter.setNewData(categoryList);
				}
				refreshScenes(changedApartment);
			}

			@Override
			public void b() {
				serviceAdapter.setNewData(categoryList);
				checkFun01007();
				refreshScenes(changedApartment);
			}
		});
	}

	/**
	 * Skips the login when the VoIP account is already ONLINE or no asset is selected. Otherwise
	 * it fetches the account extra info and logs in with its SIP number, password, host and port.
	 */
	public final void loginSipAccount() {
		if (VoipManager.getInstance().getAccountState() == EVVoipAccount.AccountState.ONLINE) {
			Logger.c("check sip account state: online");
			return;
		}
		if (service.getCurrentAsset() == null) {
			return;
		}
		service.getAccountExtraInfo()
				.X(Schedulers.b())
				.e(new w60<CHUserAccountExtraInfo>() {
					@Override
					public void c(mj d) { }
					@Override
					public void d(CHUserAccountExtraInfo info) {
						try {
							// No login happens without a port. A port that is not numeric makes
							// parseInt throw, and the catch prints the error and does nothing
							// else.
							if (info.getSipPort() != null) {
								VoipManager.getInstance().login(info.getSipNumber(), info.getSipPassword(), info.getSipHost(), Integer.parseInt(info.getSipPort()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void a(Throwable e) { }
					@Override
					public void b() { }
				});
	}

	/**
	 * Matches the community config with code SPWC001; Objects.equals returns false for a null
	 * code. openDoorOrFace reads its door flags from this config.
	 */
	public static boolean isSmartHomeConfig(CHCommunityConfig config) {
		return Objects.equals(config.getConfigCode(), "SPWC001");
	}

	/**
	 * Scans every cached category's function list for FUN01007 and stops at the first match.
	 * Categories with a null list are skipped, and finding nothing leaves the flag unchanged.
	 */
	public final void checkFun01007() {
		for (CHCommunityFunctionCategory category: service.getCache().getCategoryMap().values()) {
			if (category.getFunctionList() == null) {
				continue;
			}
			for (CHCommunityFunction function: category.getFunctionList()) {
				if (function.getFunctionCode() == CHCommunityFunctionCode.FUN01007) {
					hasSmartHomeFunction = true;
					return;
				}
			}
		}
	}

	/**
	 * With no asset there are no scenes to fetch, so it goes straight to visibility and functions.
	 * Otherwise success rebuilds sceneList and the distinct KNX and Lon addresses for
	 * queryDeviceStates, and failure empties both lists. updateSceneVisibility and
	 * refreshFunctions run in a and b, not in d.
	 */
	public final void refreshScenes(boolean changeAppartment) {
		if (service.getCurrentAsset() == null) {
			updateSceneVisibility();
			refreshFunctions(changeAppartment);
			return;
		}
		service.getScenes(GHBoolEnum.No, false)
				.m(bindToLifecycle())
				.X(Schedulers.b())
				.L(AndroidSchedulers.mainThread())
				.e(new w60<GHScene[]>() {
					@Override
					public void c(mj d) { }

					@Override
					public void d(GHScene[] gHScenes) {
						if (!isAdded()) {
							return;
						}
						sceneList.clear();
						sceneList.addAll(Arrays.asList(gHScenes));
						sceneAdapter.setNewData(sceneList);
						addressList.clear();
						for (GHScene scene : sceneList) {
							// Only KNX and Lon scenes with a metadata address are collected, and
							// contains drops repeats, so three scenes sharing one address add it
							// once.
							if (scene.getProtocol_() == GHSceneProtocol.KNX || scene.getProtocol_() == GHSceneProtocol.Lon) {
								if (scene.getMetadata() != null && scene.getMetadata().getAddress() != null) {
									if (!addressList.contains(scene.getMetadata().getAddress())) {
										addressList.add(scene.getMetadata().getAddress());
									}
								}
							}
						}
						queryDeviceStates(addressList);
					}

					@Override
					public void a(Throwable e) {
						sceneList.clear();
						sceneAdapter.setNewData(sceneList);
						addressList.clear();
						updateSceneVisibility();
						refreshFunctions(changeAppartment);
					}

					@Override
					public void b() {
						updateSceneVisibility();
						refreshFunctions(changeAppartment);
					}
				});
	}

	/**
	 * The scene row shows only when scenes exist and FUN01007 was found. In that case the 4-column
	 * function grid is cut to 4 items, which is one row; otherwise it allows 8 items, which is two
	 * rows.
	 */
	public final void updateSceneVisibility() {
		if (sceneList.isEmpty() || !hasSmartHomeFunction) {
			funAdapter.setDisplayLimit(8);
			textAihome.setVisibility(View.GONE);
			btnControlCenter.setVisibility(View.GONE);
			textTips.setVisibility(View.GONE);
			recyclerScene.setVisibility(View.GONE);
		} else {
			funAdapter.setDisplayLimit(4);
			textAihome.setVisibility(View.VISIBLE);
			btnControlCenter.setVisibility(View.VISIBLE);
			textTips.setVisibility(View.VISIBLE);
			recyclerScene.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * true means the messages are read and hides the badge; an error leaves the badge as it is.
	 */
	public final void refreshUnreadState() {
		service.isMessagesRead().m(bindToLifecycle()).X(Schedulers.b()).L(AndroidSchedulers.mainThread()).e(new w60<Boolean>() {
			@Override
			public void c(mj d) { }
			@Override
			public void d(Boolean aBoolean) {
				imageUnread.setVisibility(aBoolean ? View.INVISIBLE : View.VISIBLE);
			}
			@Override
			public void a(Throwable e) {
			}
			@Override
			public void b() { }
		});
	}

	/**
	 * Each adapter is created and bound only while its field is null, so later calls skip adapters
	 * that already exist.
	 */
	public final void initAdapters() {
		if (funAdapter == null) {
			funAdapter = new FunListAdapter(funList);
			funAdapter.setOnItemClickListener((adapter, view, position) -> onFunItemClick(adapter, view, position));
			// The 4 columns match the division by 4 in FunListAdapter's item width.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
			recycleFun.setLayoutManager(gridLayoutManager);
			funAdapter.bindToRecyclerView(recycleFun);
			recycleFun.setNestedScrollingEnabled(false);
		}
		if (adAdapter == null) {
			adAdapter = new AdBannerAdapter(infoAdList);
			bannerAd.setAdapter(adAdapter);
			bannerAd.addBannerLifecycleObserver(this);
			// The ad banner scroll time is 200, against 1000 for the bulletin banner, which also
			// disables user swiping.
			bannerAd.setScrollTime(200);
			bannerAd.setIndicator(new CircleIndicator(getActivity()));
			bannerAd.setOnBannerListener((data, position) -> onAdBannerClick(data, position));
		}
		if (bulletinAdapter == null) {
			bulletinAdapter = new BulletinBannerAdapter(bulletinList);
			bannerBulletin.setAdapter(bulletinAdapter);
			bannerBulletin.addBannerLifecycleObserver(this);
			bannerBulletin.setScrollTime(1000);
			bannerBulletin.setUserInputEnabled(false);
			bannerBulletin.setOnBannerListener((data, position) -> onBulletinClick(data, position));
		}
		if (serviceAdapter == null) {
			serviceAdapter = new ServiceListAdapter(categoryList);
			serviceAdapter.setOnItemClickListener((adapter, view, position) -> onCategoryClick(adapter, view, position));
			GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
			recyclerService.setLayoutManager(gridLayoutManager);
			serviceAdapter.bindToRecyclerView(recyclerService);
			recyclerService.setNestedScrollingEnabled(false);
			// The adapter shows this view while categoryList is empty.
			View emptyView = View.inflate(getActivity(), R.layout.layout_empty_service, null);
			serviceAdapter.setEmptyView(emptyView);
		}
		if (infoAdapter == null) {
			infoAdapter = new InfoListAdapter(adList);
			infoAdapter.setOnItemClickListener((adapter, view, position) -> onInfoAdClick(adapter, view, position));
			recyclerInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
			infoAdapter.bindToRecyclerView(recyclerInfo);
			// Reaching the end of the info list calls loadMoreInfo for the next page.
			infoAdapter.setOnLoadMoreListener(() -> loadMoreInfo(), recyclerInfo);
			infoAdapter.disableLoadMoreIfNotFullPage();
			recyclerInfo.setNestedScrollingEnabled(false);

			View view = View.inflate(getActivity(), R.layout.layout_empty_info, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			infoAdapter.setEmptyView(view);
		}
		if (infoAdapter == null) {
			infoAdapter = new InfoListAdapter(adList);
			infoAdapter.setOnItemClickListener((adapter, view, position) -> onInfoItemClick(adapter, view, position));
			recyclerInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
			infoAdapter.bindToRecyclerView(recyclerInfo);
			infoAdapter.setOnLoadMoreListener(() -> reloadInfo(), recyclerInfo);
			infoAdapter.disableLoadMoreIfNotFullPage();

				View view = View.inflate(getActivity(), R.layout.layout_empty_info, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				infoAdapter.setEmptyView(view);
		}
		// Horizontal scene row with general_four spacing between items.
		if (sceneAdapter == null) {
			sceneAdapter = new SceneAdapter(sceneList);
			sceneAdapter.setOnItemClickListener((adapter, view, position) -> onSceneClick(adapter, view, position));
			recyclerScene.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
			recyclerScene.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.general_four)));
			sceneAdapter.bindToRecyclerView(recyclerScene);
		}
	}


	/**
	 * Builds a new popup from the cached assets on each call. More than 3 assets caps the list
	 * height at 3.5 rows of general_sixty; for example, a 60px row gives 210px. Its width is the
	 * screen width minus two general_eight margins.
	 */
	public final void initAssetPopup() {
		if (getActivity() == null) {
			return;
		}
		// Arrays.asList returns a fixed-size list over the array from the cache.
		assetList = Arrays.asList(service.getCache().getAssets(null));

		View popView = getLayoutInflater().inflate(R.layout.popup_asset, null, false);
		popView.findViewById(R.id.text_authenticate).setOnClickListener(view -> onAuthenticateClick(view));
		RecyclerView recycleAsset = popView.findViewById(R.id.recycle_asset);
		ViewGroup.LayoutParams lp = recycleAsset.getLayoutParams();

		if (assetList.size() > 3) {
			lp.height = (int) (getResources().getDimensionPixelOffset(R.dimen.general_sixty) * 3.5);
		} else {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		recycleAsset.setLayoutParams(lp);
		assetAdapter = new AssetAdapter(assetList);
		assetAdapter.setOnItemClickListener((adapter, view, position) -> onAssetClick(adapter, view, position));
		recycleAsset.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		assetAdapter.bindToRecyclerView(recycleAsset);
		assetPopup = new PopupWindow(popView, ScreenUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.general_eight) * 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getActivity().runOnUiThread(() -> showAssetPopup());
	}

	/**
	 * Anchored below textCommunity, with an x offset of general_eight minus general_thirty and a y
	 * offset of general_ten.
	 */
	private void showAssetPopup() {
		assetPopup.showAsDropDown(
				textCommunity,getResources().getDimensionPixelOffset(R.dimen.general_eight) -
						getResources().getDimensionPixelOffset(R.dimen.general_thirty),
				getResources().getDimensionPixelOffset(R.dimen.general_ten), Gravity.BOTTOM);
	}

	/**
	 * Requests the next info page and appends it to infoAdapter. Load-more turns off only when
	 * both paging fields are present and totalPages <= currentPage + 1; for example, totalPages 2
	 * and currentPage 1 gives 2 <= 2.
	 */
	private void loadMoreInfo() {
		pageIndex++;
		service.getAdPage(CHAdType.Info, pageIndex, 10)
				.m(bindToLifecycle())
				.X(Schedulers.b())
				.L(AndroidSchedulers.mainThread())
				.e(new w60<t80<CHAdInfo[], GHSaasListResult>>() {
					@Override
					public void c(mj d) { }
					@Override
					public void d(t80<CHAdInfo[], GHSaasListResult> chAdInfos) {
						infoAdapter.addData(Arrays.asList(chAdInfos.c()));
						// without paging info, keep loading enabled
						boolean enable = true;
						if (chAdInfos.d().getTotalPages() != null && chAdInfos.d().getCurrentPage() != null
								&& chAdInfos.d().getTotalPages() <= chAdInfos.d().getCurrentPage() + 1) {
							enable = false;
						}
						infoAdapter.loadMoreComplete();
						infoAdapter.setEnableLoadMore(enable);
					}
					@Override
					public void a(Throwable e) {
						pageIndex--;
						infoAdapter.loadMoreFail();
					}
					@Override
					public void b() {
					}
				});
	}

	private void reloadInfo() {
		recyclerInfo.stopNestedScroll();
		pageIndex++;
		service.getAdPage(CHAdType.Info, pageIndex, 10)
				.m(bindToLifecycle())
				.X(Schedulers.b())
				.L(AndroidSchedulers.mainThread())
				.e(new w60<t80<CHAdInfo[], GHSaasListResult>>() {
					@Override
					public void c(mj d) { }
					@Override
					public void d(t80<CHAdInfo[], GHSaasListResult> chAdInfos) {
						infoAdapter.addData(Arrays.asList(chAdInfos.c()));
						boolean enable = true;
						if (chAdInfos.d().getTotalPages() != null && chAdInfos.d().getCurrentPage() != null
								&& chAdInfos.d().getTotalPages() <= chAdInfos.d().getCurrentPage() + 1) {
							enable = false;
						}
						infoAdapter.loadMoreComplete();
						infoAdapter.setEnableLoadMore(enable);
					}
					@Override
					public void a(Throwable e) {
						pageIndex--;
						infoAdapter.loadMoreFail();
					}
					@Override
					public void b() {
					}
				});
	}

	private void onInfoItemClick(BaseQuickAdapter adapter, View view, int position) {
		CHAdInfo info = (CHAdInfo) adapter.getItem(position);
		if (!checkAuthenticated() || info == null) {
			return;
		}
		ActivityUtil.openWebView(getActivity(), info.getLinkUrl(), info.getName());
	}

	/**
	 * After authentication, opens FunActivity with the tapped category's code under the ID intent
	 * key.
	 */
	private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
		CHCommunityFunctionCategory category = (CHCommunityFunctionCategory) adapter.getItem(position);
		if (!checkAuthenticated() || category == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), FunActivity.class);
		intent.putExtra(IntentKey.ID.getKey(), category.getCode());
		startActivity(intent);
	}

	/**
	 * Runs the tapped scene through controlScene with a loading indicator, and shows the error
	 * message on failure.
	 */
	private void onSceneClick(BaseQuickAdapter adapter, View view, int position) {
		GHScene scene = (GHScene) sceneAdapter.getItem(position);
		scene.controlScene()
				.X(Schedulers.b())
				.L(AndroidSchedulers.mainThread())
				.m(bindToLifecycle())
				.e(new w60<Unit>() {
					@Override
					public void c(mj d) {
						showLoading();
					}
					@Override
					public void d(Unit unit) { }
					@Override
					public void a(Throwable e) {
						showMessage(e.getMessage());
						hideLoading();
					}
					@Override
					public void b() {
						hideLoading();
					}
				});
	}

	/**
	 * Builds one WiredSceneTrigger property request per address. On success it writes each
	 * returned value into sceneAdapter by address and then redraws. Entries with a null property,
	 * address or value are skipped, and without a service nothing is requested.
	 */
	public final void queryDeviceStates(List<String> addressList) {
		// 没有设备
		if (addressList.size() == 0) {
			return;
		}
		ArrayList<GHDeviceProperty> list = new ArrayList<GHDeviceProperty>();
		for (String address : addressList) {
			list.add(new GHDeviceProperty(address, PropertyName.WiredSceneTrigger.toString(), null));
		}
		if (service != null) {
			service.getDeviceRealPropertiesVal(list)
					.m(bindToLifecycle())
					.L(AndroidSchedulers.mainThread())
					.e(new w60<GHGetDeviceRealPropertiesValQ>() {
						@Override
						public void c(mj d) {

						}

						@Override
						public void d(GHGetDeviceRealPropertiesValQ t) {
							if (!isAdded()) {
								return;
							}
							if (t.getDeviceProperty() != null) {
								for (GHDeviceProperty property : t.getDeviceProperty()) {
									if (property == null || property.getAddress() == null || property.getValue() == null) {
										continue;
									}
									sceneAdapter.setTriggerValue(property.getAddress(),property.getValue());
								}
							}
							sceneAdapter.notifyDataSetChanged();
						}

						@Override
						public void a(Throwable e) {

						}

						@Override
						public void b() {

						}
					});
		}
	}

	/**
	 * The placeholder slot, or any ad without a picture key, does nothing when tapped. Other ads
	 * open their link in a web view titled with the ad name.
	 */
	private void onAdBannerClick(Object data, int position) {
		CHAdInfo info = (CHAdInfo) data;
		if (!checkAuthenticated() || TextUtils.isEmpty(info.getPictureKey())) {
			return;
		}
		ActivityUtil.openWebView(getActivity(), info.getLinkUrl(), info.getName());
	}

	/**
	 * Info list items take the same web view route after authentication, and null items are
	 * ignored.
	 */
	private void onInfoAdClick(BaseQuickAdapter adapter, View view, int position) {
		CHAdInfo info = (CHAdInfo) adapter.getItem(position);
		if (!checkAuthenticated() || info == null) {
			return;
		}
		ActivityUtil.openWebView(getActivity(), info.getLinkUrl(), info.getName());
	}

	/**
	 * A real bulletin opens the whole bulletins route, not the tapped item.
	 */
	private void onBulletinClick(Object data, int position) {
		CHBulletin bulletin = (CHBulletin) data;
		if (!checkAuthenticated()) {
			return;
		}
		if (TextUtils.isEmpty(bulletin.getTitle())) {
			showToast(R.string.please_wait);
			return;
		}
		ActivityUtil.openRoute(getActivity(), "bulletins");
	}

	/**
	 * The ALL entry opens without authentication, FUN01002 goes through openDoorOrFace, and every
	 * other function goes to FunctionHelper.openFunction after checkAuthenticated.
	 */
	private void onFunItemClick(BaseQuickAdapter adapter, View view, int position) {
		CHCommunityFunction function = (CHCommunityFunction) adapter.getItem(position);
		if (function == null) {
			return;
		}
		if (function.getFunctionCode() == CHCommunityFunctionCode.ALL) {
			FunctionHelper.openFunction(function, getActivity());
			return;
		}
		if (!checkAuthenticated()) {
			return;
		}
		if (function.getFunctionCode() == CHCommunityFunctionCode.FUN01002 ) {
			openDoorOrFace();
		} else {
			FunctionHelper.openFunction(function, getActivity());
		}
	}

	private void onAuthenticateClick(View v) {
		ActivityUtil.openRoute(getActivity(), "apartment/certification");
		assetPopup.dismiss();
	}

	/**
	 * Tapping the current default asset does nothing. On completion the popup closes, a message
	 * names the new asset, and a new ApartmentChangedEvent(true) is handed to EventBus.
	 */
	private void onAssetClick(BaseQuickAdapter adapter, View view, int position) {
		CHCommunityUserAsset asset = (CHCommunityUserAsset) adapter.getItem(position);
		if (asset == null || asset.isDefault()) {
			return;
		}
		service.switchAsset(asset)
				.X(Schedulers.b())
				.m(bindToLifecycle())
				.L(AndroidSchedulers.mainThread())
				.e(new w60<Unit>() {
					@Override
					public void c(mj d) {
						showLoading();
					}
					@Override
					public void d(Unit unit) { }
					@Override
					public void a(Throwable e) {
						hideLoading();
						showMessage(e.getMessage());
					}
					@Override
					public void b() {
						hideLoading();
						assetPopup.dismiss();
						// The community name and full name are joined with no separator; for
						// example, "Park" and "B-101" give "ParkB-101".
						showMessage(String.format(getString(R.string.change_successfully), asset.getCommunityName() + asset.getFullName()));
						EventBus.getDefault().k(new ApartmentChangedEvent(true));
					}
				});
	}

	/**
	 * Reads faceEnable and qrCodeEnable, where "1" means on, from the SPWC001 config's JSON. A
	 * missing config or null values leave both false. A parse error keeps whatever was read before
	 * it, and faceEnable is read first.
	 */
	public final void openDoorOrFace() {
		Optional<CHCommunityConfig> optional = service.getCache().getConfigs().stream().filter(config -> MainFragment.isSmartHomeConfig(config)).findFirst();
		boolean faceEnable = false, qrCodeEnable = false;
		if (optional.isPresent()) {
			if (optional.get().getValues() != null) {
				try {
					JSONObject jsonObject = new JSONObject(optional.get().getValues());
					faceEnable = "1".equals(jsonObject.getString("faceEnable"));
					qrCodeEnable = "1".equals(jsonObject.getString("qrCodeEnable"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Only face enabled with QR disabled leads to face setup. Every other combination,
		// including both false, opens OpenDoorActivity with both flags as extras.
		if (!qrCodeEnable && faceEnable) {
			service.getFaceDetailInfo()
					.X(Schedulers.b())
					.L(AndroidSchedulers.mainThread())
					.e(new w60<CHUserFaceDetailInfo>() {
						@Override
						public void c(mj d) {
							showLoading();
						}
						@Override
						public void d(CHUserFaceDetailInfo a) {
							hideLoading();
							// Without a stored face image the user sees FacePolicyActivity; with
							// one, RegisterFaceActivity receives the key.
							if (TextUtils.isEmpty(a.getFaceImageKey())) {
								startActivity(new Intent(getActivity(), FacePolicyActivity.class));
							} else {
								Intent intent = new Intent(getActivity(), RegisterFaceActivity.class);
								intent.putExtra("face_image_key", a.getFaceImageKey());
								startActivity(intent);
							}
						}
						@Override
						public void a(Throwable e) {
							hideLoading();
							showMessage(e.getMessage());
						}
						@Override
						public void b() {
						}
					});
		} else {
			Intent intent = new Intent(getActivity(), OpenDoorActivity.class);
			intent.putExtra(IntentKey.QRCODE.getKey(), qrCodeEnable);
			intent.putExtra(IntentKey.FACE.getKey(), faceEnable);
			startActivity(intent);
		}
	}

	/**
	 * Binds Main banner slots. An item without a picture key shows the default drawable, and an
	 * item with a stored URL loads it directly. Otherwise the URL is fetched by key under "AD",
	 * and AdPictureUrlCallback loads it and stores it on the item so the next bind takes the
	 * direct path.
	 */
	public class AdBannerAdapter extends BannerAdapter<CHAdInfo, AdBannerAdapter.AdViewHolder> {

		public AdBannerAdapter(List<CHAdInfo> datas) {
			super(datas);
		}

		@Override
		public void onBindView(AdViewHolder holder, CHAdInfo data, int position, int size) {
			if (TextUtils.isEmpty(data.getPictureKey()) || data.getPictureKey() == null) {
				// 啥都不干，读取默认图像
				holder.coverView.setImageResource(R.drawable.ic_default_ad);
				holder.tipsView.setVisibility(View.INVISIBLE);
			} else {
				if (!TextUtils.isEmpty(data.getPictureUrl())) {
					// This anonymous listener sets the same tips states as AdPictureLoadListener:
					// cleared image and loading text at start, hidden on success, and the failed
					// text otherwise.
					ImageUtility.loadImage(holder.coverView, data.getPictureUrl(), 1, new qs() {
						@Override
						public void a(String s, View view) {
							((ImageView) view).setImageDrawable(null);
							holder.tipsView.setVisibility(View.VISIBLE);
							holder.tipsView.setText(R.string.loading);
						}
						@Override
						public void b(String s, View view, Bitmap bitmap) {
							holder.tipsView.setVisibility(View.INVISIBLE);
						}
						@Override
						public void c(String s, View view, pl failReason) {
							holder.tipsView.setText(R.string.loading_failed);
						}
						@Override
						public void d(String s, View view) {
							holder.tipsView.setText(R.string.loading_failed);
						}
					});
				} else {
					service.getOssUrl(data.getPictureKey(), "AD")
							.m(bindToLifecycle())
							.X(Schedulers.b())
							.L(AndroidSchedulers.mainThread())
							.e(new AdPictureUrlCallback(this, data, holder));
				}
			}
		}

		@Override
		public AdViewHolder onCreateHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_ad, parent, false);
			return new AdViewHolder(view);
		}

		public class AdViewHolder extends RecyclerView.ViewHolder {

			public RoundAngleImageView coverView;
			public TextView tipsView;

			public AdViewHolder(View itemView) {
				super(itemView);
				coverView = itemView.findViewById(R.id.image_ad);
				tipsView = itemView.findViewById(R.id.text_tips);
			}
		}
	}

	/**
	 * Shows one bulletin per slot, with an MM/dd date built from publishTime as epoch
	 * milliseconds, or a blank date when publishTime is null.
	 */
	public class BulletinBannerAdapter extends BannerAdapter<CHBulletin, BulletinBannerAdapter.BulletinViewHolder> {

		public SimpleDateFormat dateFormat;

		public BulletinBannerAdapter(List<CHBulletin> datas) {
			super(datas);
			dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
		}

		@Override
		public void onBindView(BulletinViewHolder holder, CHBulletin data, int position, int size) {
			// An empty title marks the placeholder from refreshBulletins: it shows the welcome
			// text before an asset exists and the no-bulletin text after.
			if (TextUtils.isEmpty(data.getTitle())) {
				if (service.getCurrentAsset() == null) {
					holder.contentView.setText(R.string.welcome_to_app);
				} else {
					holder.contentView.setText(R.string.no_bulletin);
				}
				holder.dateView.setText("");
			} else {
				holder.contentView.setText(data.getTitle());
				holder.dateView.setText(data.getPublishTime() != null ? dateFormat.format(new Date(data.getPublishTime())) : "");
			}
		}

		@Override
		public BulletinViewHolder onCreateHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_bulletin,
							parent, false);
			return new BulletinViewHolder(view);
		}

		public class BulletinViewHolder extends RecyclerView.ViewHolder {

			public TextView contentView;
			public TextView dateView;

			public BulletinViewHolder(View itemView) {
				super(itemView);
				contentView = itemView.findViewById(R.id.text_content);
				dateView = itemView.findViewById(R.id.text_date);
			}
		}
	}

	/**
	 * Function shortcut cells are a quarter of the screen width minus two general_ten margins,
	 * with height in a 95:88 ratio. For example, 1080px with a 30px margin gives (1080 - 60) / 4 =
	 * 255 wide and 255 * 95 / 88 = 275 high after integer division.
	 */
	public class FunListAdapter extends BaseQuickAdapter<CHCommunityFunction, BaseViewHolder> {

		public int itemWidth;
		public int itemHeight;
		public int displayLimit;

		public FunListAdapter(List<CHCommunityFunction> data) {
			super(R.layout.item_fun, data);
			itemWidth = (ScreenUtil.getScreenWidth(MainFragment.this.getContext()) - MainFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.general_ten) * 2) / 4;
			itemHeight = itemWidth * 95 / 88;
		}

		@Override
		public void convert(BaseViewHolder helper, CHCommunityFunction item) {
			ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
			lp.width = itemWidth;
			lp.height = itemHeight;
			helper.itemView.setLayoutParams(lp);
			// A blank name falls back to FunctionHelper's name for the code. The built-in icon is
			// set first and then replaced when the item has a remote icon.
			helper.setText(R.id.text_fun, TextUtils.isEmpty(item.getName()) ?
					getString(FunctionHelper.getFunctionName(item.getFunctionCode())):item.getName());
			helper.setImageResource(R.id.image_fun, FunctionHelper.getFunctionIcon(item.getFunctionCode()));
			ImageView imageView = helper.getView(R.id.image_fun);
			if(!TextUtils.isEmpty(item.getIcon()))
				ImageUtility.displayImage(imageView, item.getIcon(), 3);
		}

		/**
		 * A displayLimit of 0 means no cap. Otherwise the count is capped: 9 items with limit 8
		 * report 8, while 3 items with limit 4 report 3.
		 */
		@Override
		public int getItemCount() {
			if (displayLimit == 0 || displayLimit >= super.getItemCount()) {
				return super.getItemCount();
			}
			return displayLimit;
		}

		public void setDisplayLimit(int displayLimit) {
			this.displayLimit = displayLimit;
		}
	}

	/**
	 * Shows each info row's title and its submit time as yyyy-MM-dd HH:mm:ss. A missing picture
	 * key clears the image and shows the failed text at once. A stored URL loads directly;
	 * otherwise the URL is fetched by key, and InfoPictureUrlCallback loads it and stores it on
	 * the item.
	 */
	public class InfoListAdapter extends BaseQuickAdapter<CHAdInfo, BaseViewHolder> {

		public SimpleDateFormat dateFormat;

		public InfoListAdapter(List<CHAdInfo> data) {
			super(R.layout.item_info, data);
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		}

		@Override
		public void convert(BaseViewHolder helper, CHAdInfo item) {
			helper.setText(R.id.text_title, item.getName())
					.setText(R.id.text_time, item.getSubmitTime() != null ? dateFormat.format(item.getSubmitTime()) : "");
			ImageView imageView = helper.getView(R.id.image_info);
			TextView tipsView = helper.getView(R.id.text_tips);
			// The return skips the loader entirely, so no picture request is made for items
			// without a key.
			if (TextUtils.isEmpty(item.getPictureKey()) || item.getPictureKey() == null) {
				imageView.setImageDrawable(null);
				tipsView.setVisibility(View.VISIBLE);
				tipsView.setText(R.string.loading_failed);
				return;
			}
			if (!TextUtils.isEmpty(item.getPictureUrl())) {
				// This anonymous listener drives tipsView the same way InfoPictureLoadListener
				// does.
				ImageUtility.loadImage(imageView, item.getPictureUrl(), 1, new qs() {
					@Override
					public void a(String s, View view) {
						((ImageView) view).setImageDrawable(null);
						tipsView.setVisibility(View.VISIBLE);
						tipsView.setText(R.string.loading);
					}
					@Override
					public void b(String s, View view, Bitmap bitmap) {
						tipsView.setVisibility(View.INVISIBLE);
					}
					@Override
					public void c(String s, View view, pl failReason) {
						tipsView.setText(R.string.loading_failed);
					}
					@Override
					public void d(String s, View view) {
						tipsView.setText(R.string.loading_failed);
					}
				});
			} else {
				service.getOssUrl(item.getPictureKey(), "AD")
						.m(bindToLifecycle())
						.X(Schedulers.b())
						.L(AndroidSchedulers.mainThread())
						.e(new InfoPictureUrlCallback(this, item, imageView, tipsView));
			}
		}
	}

	/**
	 * Two-column category cards are half the screen width minus two general_twelve margins, with
	 * height in a 55:175 ratio. For example, (1080 - 72) / 2 = 504 wide and 504 * 55 / 175 = 158
	 * high.
	 */
	public class ServiceListAdapter extends BaseQuickAdapter<CHCommunityFunctionCategory, BaseViewHolder> {

		public int itemWidth;
		public int itemHeight;

		public ServiceListAdapter(List<CHCommunityFunctionCategory> data) {
			super(R.layout.item_service, data);
			itemWidth = (ScreenUtil.getScreenWidth(MainFragment.this.getContext()) - MainFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.general_twelve) * 2) / 2;
			itemHeight = itemWidth * 55 / 175;
		}

		@Override
		public void convert(BaseViewHolder helper, CHCommunityFunctionCategory item) {
			ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
			lp.width = itemWidth;
			lp.height = itemHeight;
			helper.itemView.setLayoutParams(lp);
			// The description and icon come from FunctionHelper by category code; only the name
			// comes from the server item.
			helper.setText(R.id.text_service, item.getName())
					.setText(R.id.text_description, FunctionHelper.getCategoryDescription(item.getCode()))
					.setImageResource(R.id.image_service, FunctionHelper.getCategoryIcon(item.getCode()));
		}
	}

}
