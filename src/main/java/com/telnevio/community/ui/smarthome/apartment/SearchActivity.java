/*
 * Searches the local network for devices through the application's NSDP service and lets the user
 * pick one to set up in a web page. initView prepares the looping search animation and the list,
 * subscribes to the NSDP message stream and starts a search. Every message rereads the found
 * devices into the devices list that RouterAdapter shows, and a 5 second timer switches to the
 * no-device view if that list is still empty. Tapping a row builds a relative page path from the
 * device's serial, gateway location, product id and model plus the saved country, and opens it
 * with ActivityUtil.openCordovaPage. For product "92", a binding check and a NetworkState read
 * come first and choose between two pages.
 */
package com.telnevio.community.ui.smarthome.apartment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.itgreal.home.R;
import com.telnevio.aihomelib.BaseApplication;
import com.telnevio.aihomelib.model.GHCheckBindedDeviceQ;
import com.telnevio.aihomelib.model.GHDeviceProperty;
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ;
import com.telnevio.aihomelib.model.RecvMsg;
import com.telnevio.aihomelib.http.WebApi;
import com.telnevio.aihomelib.service.GHNsdpService;
import com.telnevio.aihomelib.service.impl.DeviceInterfaceKt;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.widget.RecycleViewDivider;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.community.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import unnamed.CountryInfo;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.NsdpServiceConstants;
import io.reactivex.Observer;

import zxing.activity.CaptureActivity;

public class SearchActivity extends BaseTopActivity {

    @BindView(R.id.image_wave1)
    public ImageView imageWave1;

    @BindView(R.id.image_wave2)
    public ImageView imageWave2;

    @BindView(R.id.image_dot1)
    public ImageView imageDot1;

    @BindView(R.id.image_dot2)
    public ImageView imageDot2;

    @BindView(R.id.image_dot3)
    public ImageView imageDot3;

    @BindView(R.id.image_dot4)
    public ImageView imageDot4;

    @BindView(R.id.image_dot5)
    public ImageView imageDot5;

    @BindView(R.id.group_no_device)
    public Group groupNoDevice;

    @BindView(R.id.group_searching)
    public Group groupSearching;

    @BindView(R.id.group_found_ai)
    public Group groupFoundAi;

    @BindView(R.id.recycle_router)
    public RecyclerView recycleRouter;

    @BindView(R.id.layout_search)
    public ConstraintLayout layoutSearch;

    @BindView(R.id.text_auto_search)
    public TextView textAutoSearch;

    /**
     * Loaded once in initAnimations; the same instances are restarted on every cycle.
     */
    public Animation animWave1;
    public Animation animWave2;
    public Animation animDot1;
    public Animation animDot2;
    public Animation animDot3;
    public Animation animDot4;
    public Animation animDot5;

    /**
     * devices is the same list handed to the adapter, so code changes this list and then calls
     * notifyDataSetChanged rather than replacing it.
     */
    public RouterAdapter adapter;
    public List<RecvMsg> devices;
    /**
     * Taken from the application in initView; when it is null, no search runs and no NSDP messages
     * are watched.
     */
    public GHNsdpService nsdpService;

    /**
     * Read from the launching intent in initData and passed unchanged to getDeviceList; it is null
     * when the extra is absent.
     */
    public String extraValue;

    /**
     * Bound to the main looper so the delayed animation restart and the no-device check touch
     * views on the UI thread; onDestroy clears it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last page path built for a tapped device; NetworkStateCallback writes it through its
     * activity reference and then opens it.
     */
    public String pendingUrl = "";

    /**
     * Fills each row from a found device and picks the row's background by position, so the rows
     * together read as one rounded card.
     */
    public class RouterAdapter extends BaseQuickAdapter<RecvMsg, BaseViewHolder> {

        public RouterAdapter(@Nullable List<RecvMsg> data) {
            super(R.layout.item_text, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, RecvMsg item) {
            // 序列号只显示后12位
            String sn = item.getModel().getSn();
            // Example: a 16-character serial keeps its characters 5 to 16, while a serial of 12 or
            // fewer characters is shown whole.
            if (sn.length() > 12)
                sn = item.getModel().getSn().substring(item.getModel().getSn().length() - 12);
            String content = item.getModel().getDevice() + sn;
            helper.setText(R.id.text_content, content);

            int position = getData().indexOf(item);

            // A single row gets all four corners rounded; with three rows, row 0 gets top corners,
            // row 1 the plain background and row 2 bottom corners.
            if (getData().size() == 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_corners_15_pressed);
            } else if (position == 0) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_top_corners_15_pressed);
            } else if (position == getData().size() - 1) {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_bottom_corners_15_pressed);
            } else {
                helper.itemView.setBackgroundResource(R.drawable.bg_rect_white_pressed);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        extraValue = intent.getStringExtra(IntentKey.VALUE.getKey());
    }

    @Override
    public int getContentLayoutId() {
        return super.getContentLayoutId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apartment_search;
    }

    /**
     * text_auto_search opens CaptureActivity, and btn_search restarts the search from scratch.
     */
    @OnClick({R.id.text_auto_search, R.id.btn_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_auto_search:
                startActivity(new Intent(SearchActivity.this, CaptureActivity.class));
                break;

            case R.id.btn_search:
                startSearch();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending animation restart and no-device checks so neither touches views after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Order matters: initRouterList must create devices and adapter, and nsdpService must be
     * fetched, before startSearch, which uses all three and does nothing without the service.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTopTitle(R.string.add_by_search);

        textAutoSearch.setVisibility(View.VISIBLE);

        initAnimations();
        initRouterList();

        nsdpService = ((BaseApplication) getApplicationContext()).getNsdpService();
        if (nsdpService != null) {
            // Every NSDP message (a gateway may answer again) triggers a fresh read of the found
            // devices. The Unit carries no data.
            NsdpServiceConstants.INSTANCE.getMessageSubject().map(message -> Unit.INSTANCE)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> onDevicesRefreshed(o));

        }

        startSearch();
    }

    /**
     * Runs on the main thread for each NSDP message, but only while the no-device view is hidden,
     * so once the 5 second check has shown it, later messages are ignored until startSearch hides
     * it again.
     */
    private void onDevicesRefreshed(Unit unit) throws Exception {
        if (groupNoDevice.getVisibility() == View.INVISIBLE) {
            ArrayList<RecvMsg> list = nsdpService.getDeviceList(extraValue);
            // An empty read keeps the devices already shown instead of clearing them; a non-empty
            // read replaces the whole list.
            if (list.size() > 0) {
                devices.clear();
                devices.addAll(list);
            }
            if (!devices.isEmpty()) {
                adapter.notifyDataSetChanged();
                groupFoundAi.setVisibility(View.VISIBLE);
                groupSearching.setVisibility(View.INVISIBLE);
                // updatePreLayout pushes each group's new visibility onto its member views inside
                // layoutSearch straight away.
                groupFoundAi.updatePreLayout(layoutSearch);
                groupSearching.updatePreLayout(layoutSearch);
            }
        }
    }

    /**
     * Only animWave1 has a listener: when it ends, all seven animations restart 832 ms later (800
     * + 32), so that wave's duration plus this delay sets the length of one cycle.
     */
    public final void initAnimations() {
        animWave1 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_wave1);
        animWave2 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_wave2);
        animDot1 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_dot1);
        animDot2 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_dot2);
        animDot3 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_dot3);
        animDot4 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_dot4);
        animDot5 = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.search_dot5);

        animWave1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 延时后重新播放全部动画
                handler.postDelayed(() -> restart(), 800 + 32);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void restart() {
                startWaveAnimations();
            }

        });

        // Starts the first cycle; every later one comes from the listener above.
        startWaveAnimations();

    }

    public final void initRouterList() {
        // The null check makes repeated calls harmless: list, adapter, layout manager, click
        // handler and divider are set up only once.
        if (adapter == null) {

            devices = new ArrayList<>();

            adapter = new RouterAdapter(devices);

            LinearLayoutManager manager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
            recycleRouter.setLayoutManager(manager);
            adapter.setOnItemClickListener((adapter1, view, position) -> onRouterItemClick(adapter1, view, position));

            recycleRouter.setAdapter(adapter);

            recycleRouter.addItemDecoration(new RecycleViewDivider(
                    SearchActivity.this,
                    LinearLayoutManager.HORIZONTAL,
                    ScreenUtil.dpToPx(getApplicationContext(), 1.0F),
                    getColor(R.color.general_divider),
                    getResources().getDimensionPixelOffset(R.dimen.general_twenty)
            ));
            recycleRouter.setNestedScrollingEnabled(false);

        }
    }

    /**
     * Reads the tapped device by position from devices, the list the adapter shows.
     */
    private void onRouterItemClick(BaseQuickAdapter adapter, View view, int position) {
        final RecvMsg msg = devices.get(position);
        final RecvMsg.NsdpModel model = msg.getModel();

        // A device without a product id is handled as product "21".
        if (model.getProductId() == null) {
            model.setProductId("21");
        }
        SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils.INSTANCE;
        String countryCode = null;
        String countryName = null;
        // Country code and name come from the server setting saved as JSON; both stay null when
        // nothing is stored or the parse returns null.
        if (!TextUtils.isEmpty(sharePreferenceUtils.getServer())) {
            CountryInfo test = JsonUtils.fromJson(sharePreferenceUtils.getServer(), CountryInfo.class);
            if (test != null) {
                countryCode = test.getCountryCode();
                countryName = test.getCountryName();
            }
        }
        // "21" opens the ApartmentSetting page at once, "92" checks binding first, and any other
        // id only shows an unsupported-device toast.
        switch (model.getProductId()) {
            case "21":
                pendingUrl = String.format("ac/ApartmentSetting?sn=%s&gateway=%s&productId=%s&model=%s&countryCode=%s&countryName=%s",
                        model.getSn(), msg.getLocation(), model.getProductId(), Uri.encode(model.getDevice()), Uri.encode(countryCode), Uri.encode(countryName));
                ActivityUtil.openCordovaPage(this, pendingUrl);
                break;

            case "92":

                // countryCode and countryName are reassigned above, so the anonymous Observer
                // needs these final copies.
                final String capturedCountryCode = countryCode;
                final String capturedCountryName = countryName;

                // ncService comes from the base activity; the check runs on the io scheduler and
                // its result is handled on the main thread.
                ncService.checkBindedDevice("92", model.getSn(), 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<GHCheckBindedDeviceQ>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(GHCheckBindedDeviceQ result) {
                                // A success of true shows the ac_has_setting toast and stops;
                                // false or null goes on to query the device's network state.
                                if (Boolean.TRUE.equals(result.getSuccess())) {
                                    showToastRes(R.string.ac_has_setting);
                                } else {
                                    queryNetworkState(msg, model, capturedCountryCode, capturedCountryName);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                break;

            default:
                showToast(getString(R.string.tip_device_no_support));
                break;
        }
    }

    /**
     * Shows progress, then reads the single NetworkState property for the device's serial from the
     * gateway at msg.getLocation(). A reply within 10 seconds reaches NetworkStateCallback.onNext;
     * a timeout or failure reaches its onError, and both dismiss the progress.
     */
    public final void queryNetworkState(RecvMsg msg, RecvMsg.NsdpModel model, String countryCode, String countryName) {
        showProgress();
        ArrayList<GHDeviceProperty> props = new ArrayList<>();
        props.add(new GHDeviceProperty(model.getSn(), "NetworkState", null));
        DeviceInterfaceKt.fetchRealPropertiesForProperties(WebApi.Companion, props.toArray(new GHDeviceProperty[0]), msg.getLocation(), msg.getModel().getSn())
                .timeout(10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkStateCallback(SearchActivity.this, model, msg, countryCode, countryName, SearchActivity.this));
    }

    /**
     * Runs 5 seconds after startSearch and shows the no-device view only if no device arrived in
     * that time; otherwise the found list stays.
     */
    private void showNoDeviceState() {
        if (devices.isEmpty()) {
            groupNoDevice.setVisibility(View.VISIBLE);
            groupSearching.setVisibility(View.INVISIBLE);
            groupNoDevice.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);
        }
    }

    /**
     * Clears the old results, asks the service to discover again and shows the searching view; the
     * delayed showNoDeviceState later decides whether anything was found.
     */
    public final void startSearch() {
        if (nsdpService != null) {
            devices.clear();
            adapter.notifyDataSetChanged();
            nsdpService.startDiscovery("");

            groupNoDevice.setVisibility(View.INVISIBLE);
            groupSearching.setVisibility(View.VISIBLE);
            groupNoDevice.updatePreLayout(layoutSearch);
            groupSearching.updatePreLayout(layoutSearch);
            handler.postDelayed(() -> showNoDeviceState(), 5000);
        }
    }

    /**
     * Answers at once when there is no permission to ask for; otherwise asks through
     * requestPermissions.
     */
    public void checkPermissions(PermissionCallback callback, String[] permissions) {
        if (permissions.length == 0) {
            callback.onCheck(true);
        } else {
            requestPermissions(callback, permissions);
        }
    }

    /**
     * Starts all seven animations together so the waves and dots stay in step.
     */
    public final void startWaveAnimations() {
        imageWave1.startAnimation(animWave1);
        imageWave2.startAnimation(animWave2);
        imageDot1.startAnimation(animDot1);
        imageDot2.startAnimation(animDot2);
        imageDot3.startAnimation(animDot3);
        imageDot4.startAnimation(animDot4);
        imageDot5.startAnimation(animDot5);
    }

    /**
     * Carries the tapped device and country into the network-state result; in the one construction
     * shown, activity and context are the same SearchActivity.
     */
    static class NetworkStateCallback implements Observer<GHGetDeviceRealPropertiesValQ> {

        private SearchActivity activity;
        private RecvMsg.NsdpModel model;
        private RecvMsg msg;
        private String countryCode;
        private String countryName;
        private Context context;

        public NetworkStateCallback(SearchActivity activity, RecvMsg.NsdpModel model, RecvMsg msg, String countryCode, String countryName, Context context) {
            this.activity = activity;
            this.model = model;
            this.msg = msg;
            this.countryCode = countryCode;
            this.countryName = countryName;
            this.context = context;
        }


        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(GHGetDeviceRealPropertiesValQ result) {
            // The progress shown by queryNetworkState is dismissed before either branch runs.
            activity.dismissProgress();
            // 0：未联网、1：已联网
            if (result.getDeviceProperty()[0].getValue().equals("1")) {
                // A value of "1" opens ApartmentSetting with the country; any other value builds
                // the ChooseNetWay path without country fields.
                activity.pendingUrl = String.format("ac/ApartmentSetting?sn=%s&gateway=%s&productId=%s&model=%s&countryCode=%s&countryName=%s",
                        model.getSn(), msg.getLocation(), model.getProductId(), Uri.encode(model.getDevice()), Uri.encode(countryCode), Uri.encode(countryName));
                ActivityUtil.openCordovaPage(context, activity.pendingUrl);
            } else {
                activity.pendingUrl = String.format("ac/ChooseNetWay?sn=%s&gateway=%s&productId=%s&model=%s",
                        model.getSn(), msg.getLocation(), model.getProductId(), Uri.encode(model.getDevice()));
                // Results are already observed on the main thread, so runOnUiThread runs the block
                // at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The permission array is empty, so checkPermissions calls onCheck(true)
                        // right away and the page always opens.
                        activity.checkPermissions(new BaseActivity.PermissionCallback() {
                                                      @Override
                                                      public void onCheck(boolean success1) {
                                                          if (success1) {
                                                              ActivityUtil.openCordovaPage(context, activity.pendingUrl);
                                                          }
                                                      }
                                                  }, new String[0]
                        );
                    }
                });

            }
        }

        @Override
        public void onError(Throwable throwable) {
            // A timeout after 10 seconds lands here too and sends the user to the ChooseNetWay
            // page, the same page as for a value other than "1".
            activity.dismissProgress();
            activity.pendingUrl = String.format("ac/ChooseNetWay?sn=%s&gateway=%s&productId=%s&model=%s",
                    model.getSn(), msg.getLocation(), model.getProductId(), Uri.encode(model.getDevice()));
            ActivityUtil.openCordovaPage(context, activity.pendingUrl);
        }

        @Override
        public void onComplete() {

        }
    }

}
