/*
 * Shows the devices and scenes of one zone as two two-column grids and keeps their on/off state,
 * online status and readings current through the service object `ncService`. Loading runs as a
 * chain: fetch the zone's devices, build the list of properties to query, fetch online status,
 * then fetch property values and write them into the device adapter's caches. Service events and
 * the base-class fetch hooks re-run parts of that chain, and updates are skipped while the device
 * list is scrolling. Scenes show at most four at a time with an expand toggle, and wired KNX/Lon
 * scenes get their trigger state fetched separately. Taps start a scene, toggle a device or open
 * its control page.
 */
package com.telnevio.community.ui.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.itgreal.home.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.constant.PropertyIdentifier;
import com.telnevio.aihomelib.model.GHBoolEnum;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceProperty;
import com.telnevio.aihomelib.model.GHDeviceStatus;
import com.telnevio.aihomelib.model.GHDeviceStatusPkg;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ;
import com.telnevio.aihomelib.model.GHGetDeviceStatusQ;
import com.telnevio.aihomelib.model.GHGetIrDeviceQ;
import com.telnevio.aihomelib.model.GHPhysicalDevice;
import com.telnevio.aihomelib.model.GHProtocol;
import com.telnevio.aihomelib.model.GHScene;
import com.telnevio.aihomelib.model.GHSceneProtocol;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.smarthome.adapter.DeviceAdapter;
import com.telnevio.community.ui.smarthome.adapter.SceneAdapter;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import unnamed.ApiException;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.ResultObserver;

/**
 * Several fields are rebuilt together by handleDevices and must stay in step: devices,
 * deviceAddresses in the same order, and deviceProperties for the same devices.
 */
public class PageZoneFragment extends BaseFragment {

    @BindView(R.id.iv_scene_more)
    ImageView ivSceneMore;
    @BindView(R.id.layout_scene)
    ShadowLayout layoutScene;
    @BindView(R.id.recycle_device)
    RecyclerView recycleDevice;
    @BindView(R.id.recycle_scene)
    RecyclerView recycleScene;

    /**
     * Read from the fragment arguments in beforeInit. It stays null when no arguments are given,
     * and onSceneLongClick only opens the scene-ordering screen in that case.
     */
    private String zoneId = null;
    private DeviceAdapter deviceAdapter;
    private SceneAdapter sceneAdapter = null;
    /**
     * The property queries sent to getRealPropertyValues, rebuilt from the device types on every
     * device load and reused by each later property poll.
     */
    private ArrayList<GHDeviceProperty> deviceProperties;
    private List<GHDevice> devices;
    private List<GHScene> scenes;
    /**
     * Last state reported by the device list's scroll listener; the poll handlers apply changes
     * only while it equals SCROLL_STATE_IDLE.
     */
    private int scrollState;

    /**
     * Set to the protocol of the last device in the list and passed with every status request for
     * all addresses.
     */
    private GHProtocol protocol;
    /**
     * Device addresses in the same order as devices; indexOf on it gives the item position passed
     * to notifyItemChanged.
     */
    private ArrayList<String> deviceAddresses;

    /**
     * Distinct metadata addresses of KNX and Lon scenes, rebuilt on each scene load and queried
     * for their trigger state.
     */
    private ArrayList<String> linkedSceneAddresses = new ArrayList<>();

    /**
     * Runs before the view is set up, so zoneId is known when initAdapters passes it to
     * DeviceAdapter.
     */
    @Override
    public void beforeInit(Bundle args) {
        super.beforeInit(args);
        if (getArguments() == null) {
            return;
        }
        zoneId = getArguments().getString(IntentKey.ID.getKey());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page_zone;
    }

    /**
     * Adapters must exist before loadData, because the device and scene callbacks write into them.
     * The three service subscriptions are only made if ncService is non-null at this point.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initAdapters();
        loadData();

        if (ncService != null) {
            // Any device status event reloads the full device chain. The isAdded check drops
            // events that arrive after the fragment is detached. Errors are ignored, so a failed
            // event does not reset the screen.
            ncService.getDeviceStatusSubject()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(Unit o) {
                            if (PageZoneFragment.this.isAdded()) {
                                loadDevicesAndProperties();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            // Device additions, removals or edits trigger the same full reload as status events.
            ncService.getDeviceChangeSubject()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(Unit o) {
                            if (PageZoneFragment.this.isAdded()) {
                                loadDevicesAndProperties();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            // A scene change reloads only the scene grid. The device list is left as it is.
            ncService.getSceneModifyObservable()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResultObserver<Unit>() {
                        @Override
                        public void onError(Throwable error) {
                        }

                        @Override
                        public void onNext(Unit o) {
                            loadScenes();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Loads both grids. Without a service or while detached, nothing is requested and the adapters
     * stay empty.
     */
    private void loadData() {
        if (ncService == null || !isAdded()) {
            return;
        }

        loadDevicesAndProperties();

        loadScenes();
    }

    // Converts a raw brightness value (0-255) into a whole percentage
    private String toBrightnessPercent(final String value) {
        try {
            float val = Float.parseFloat(value);

            float percent = val / 255f * 100;

            int intPercent = (int) Math.floor(percent);

            return intPercent + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Chain: fetchDevices → handleDevices (stores devices, builds queries, requests status) →
     * applyDeviceStatus (caches status, requests property values) → onNext (caches values). Each
     * step depends on the fields the step before it set. Errors at any stage are swallowed, so the
     * grid keeps its previous contents.
     */
    private void loadDevicesAndProperties() {
        ncService.fetchDevices(zoneId, GHBoolEnum.No)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(devices -> handleDevices(devices))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(response -> applyDeviceStatus(response))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHGetDeviceRealPropertiesValQ>() {
                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(GHGetDeviceRealPropertiesValQ response) {
                        // applyProperty only writes caches. A single notifyDataSetChanged after
                        // the loop redraws every item once instead of once per property.
                        if (response.getDeviceProperty() != null && isAdded()) {
                            for (GHDeviceProperty property : response.getDeviceProperty()) {
                                applyProperty(property);
                            }

                            deviceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Replaces the device list and rebuilds the property queries and the address list from it. For
     * an empty array, the status request gets no addresses and protocol keeps its previous value.
     */
    private Observable<GHGetDeviceStatusQ> handleDevices(GHDevice[] devices) throws Exception {
        this.devices = new ArrayList<>(Arrays.asList(devices));

        buildInitialProperties();

        deviceAddresses = new ArrayList<>();

        for (GHDevice d : this.devices) {
            deviceAddresses.add(d.getAddress());
            protocol = d.getProtocol_();
        }

        // The adapter gets the new list half a second later on the main thread, while the status
        // request below is already running.
        new Handler(Looper.getMainLooper()).postDelayed(this::updateDeviceAdapter, 500);

        return ncService.getDeviceStatus(deviceAddresses.toArray(new String[0]), protocol);
    }

    /**
     * Status goes into the adapter's cache keyed by address before the property request starts.
     * The property request uses the deviceProperties list built in handleDevices, so handleDevices
     * must run first.
     */
    private Observable<GHGetDeviceRealPropertiesValQ> applyDeviceStatus(GHGetDeviceStatusQ response) throws Exception {
        if (response.getDeviceStatus() != null) {
            for (GHDeviceStatusPkg pkg : response.getDeviceStatus()) {
                deviceAdapter.putStatus(pkg.getAddress(), pkg.getStatus());
            }

            deviceAdapter.notifyDataSetChanged();
        }
        return ncService.getRealPropertyValues(deviceProperties);
    }

    private void updateDeviceAdapter() {
        deviceAdapter.setNewData(devices);
    }

    /**
     * Chooses which properties to query for each device type. Climate, fan and heating devices ask
     * for the power switch. Lights ask for switch_1 when their product id matches the fixed value
     * and for the power switch otherwise. TempLight asks for both the power switch and brightness.
     * Sensors ask for battery level. Devices with a null or unlisted type get no query.
     */
    private void buildInitialProperties() {
        deviceProperties = new ArrayList<>();

        for (GHDevice d : devices) {
            if (d.getType() == null) {
                continue;
            }
            switch (d.getType()) {
                case Air:
                case Air_Swing:
                case Air_IR2:
                case Air_IR3:
                case AirConditioner_Speed2_Auto:
                case AirConditioner_Speed5_Auto:
                case FreshAir_Switch_Mode:
                case FreshAir:
                case _3Fans:
                case _3Wind_Turbine:
                case FloorHeat:
                case FloorHeat_Switch:
                    deviceProperties.add(new GHDeviceProperty(d.getAddress(), PropertyIdentifier.PowerSwitch.toString(), null));
                    break;
                case Light:
                    if ("tuyamzmg0q4z".equals(d.getProductId())) {
                        deviceProperties.add(new GHDeviceProperty(d.getAddress(), PropertyIdentifier.switch_1.toString(), null));
                    } else {
                        deviceProperties.add(new GHDeviceProperty(d.getAddress(), PropertyIdentifier.PowerSwitch.toString(), null));
                    }

                    break;
                case TempLight:
                    deviceProperties.add(new GHDeviceProperty(d.getAddress(), PropertyIdentifier.PowerSwitch.toString(), null));
                    deviceProperties.add(new GHDeviceProperty(d.getAddress(), PropertyIdentifier.Brightness.toString(), null));

                    break;
                case TempHumiSensor:
                case EmergencyButton:
                case DoorSensor:
                case PanelSensor:
                case SmokeSensor:
                case WaterSensor:
                case IRBodySensor:
                case FuelGasSensor:
                case NormalDISensor:
                    // No break is needed here, because this case falls into default, which only
                    // breaks.
                    deviceProperties.add(new GHDeviceProperty(d.getAddress(), PropertyIdentifier.BatteryLevel.toString(), null));
                default:
                    break;
            }
        }
    }

    /**
     * Each adapter is created only when its field is still null, so calling this again does not
     * replace adapters or lists that already exist.
     */
    private void initAdapters() {
        if (deviceAdapter == null) {
            devices = new ArrayList<>();
            deviceProperties = new ArrayList<>();
            deviceAdapter = new DeviceAdapter(devices, zoneId, ncService);
            // Switch toggles and item taps are routed to onDeviceSwitchChanged and onDeviceClick.
            deviceAdapter.setListener((device, buttonView, isChecked) -> onDeviceSwitchChanged(device, buttonView, isChecked));

            deviceAdapter.setOnItemClickListener((adapter, view, position) ->
                    onDeviceClick(adapter, view, position));

            GridLayoutManager ml = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
            recycleDevice.setLayoutManager(ml);
            recycleDevice.setAdapter(deviceAdapter);

            // The scroll state is recorded so that the poll handlers can skip item redraws while
            // the list is moving.
            recycleDevice.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                }
            });

            // The adapter shows this layout whenever its device list is empty.
            View empty = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_device, null);
            deviceAdapter.setEmptyView(empty);
        }

        if (sceneAdapter == null) {
            scenes = new ArrayList<>();

            sceneAdapter = new SceneAdapter(scenes);
            // BaseQuickAdapter delivers the item position. The handlers look up the scene or
            // device at that position.
            sceneAdapter.setOnItemLongClickListener((adapter, view, position) -> onSceneLongClick(adapter, view, position));
            sceneAdapter.setOnItemClickListener((adapter, view, position) -> onSceneClick(adapter, view, position));

            GridLayoutManager ml = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
            recycleScene.setLayoutManager(ml);

            recycleScene.setAdapter(sceneAdapter);
        }
    }

    /**
     * Starts the tapped scene. A loading indicator is shown from subscribe until completion or
     * error, and a success toast appears only on completion.
     */
    private void onSceneClick(BaseQuickAdapter adapter, View view, int position) {
        GHScene scene = (GHScene) sceneAdapter.getItem(position);

        scene.controlScene()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onError(Throwable error) {
                        showMessage(error.getMessage());
                        hideLoading();
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        showToastRes(R.string.change_scene_successfully);
                    }
                });

    }

    /**
     * Opens the scene screen in ordering mode only when this page has no zone id. It returns
     * false, so the long press is reported as not consumed.
     */
    private boolean onSceneLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (zoneId == null) {
            Intent intent = new Intent(getActivity(), SceneActivity.class);
            intent.putExtra(IntentKey.ORDER.getKey(), true);
            startActivity(intent);
        }

        return false;
    }

    /**
     * The switch state passed to the control page comes from the adapter cache, and a missing
     * entry counts as off. Online is true only when the cached status equals Online.
     */
    private void onDeviceClick(BaseQuickAdapter adapter, View view, int position) {
        GHDevice d = (GHDevice) adapter.getItem(position);

        GHDeviceType type = d.getType();

        boolean status = Boolean.TRUE.equals(deviceAdapter.getSwitchState(d.getAddress()));

        // The camera page opens only after the token for the current asset has been fetched and
        // set on EZOpenSDK. If the fetch fails, the page does not open and an error message is
        // shown.
        if (type == GHDeviceType.Camera) {
            ncService.getYsAccessToken(ncService.getCurrentAsset().getId())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<String>() {
                        @Override
                        public void onError(Throwable error) {
                            hideLoading();
                            showMessage(error.getMessage());
                        }

                        @Override
                        public void onNext(String accessToken) {
                            EZOpenSDK.getInstance().setAccessToken(accessToken);

                            Log.d(logTag, "onNext: access token received");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            showLoading();
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                            ActivityUtil.openDeviceControlPage(getActivity(), d, deviceAdapter.getStatus(d.getAddress()) == GHDeviceStatus.Online, status);
                        }
                    });


        } else if (type == GHDeviceType.Air
                || type == GHDeviceType.Air_IR2
                || type == GHDeviceType.Air_IR3
                || type == GHDeviceType.AirConditioner_Speed2_Auto
                || type == GHDeviceType.AirConditioner_Speed5_Auto
                || type == GHDeviceType.TV_IR2
                || type == GHDeviceType.TV_IR3
                || type == GHDeviceType.IRPanel
                || type == GHDeviceType.Light
                || type == GHDeviceType.Light_IR2
                || type == GHDeviceType.Light_IR3
                || type == GHDeviceType.Projector
                || type == GHDeviceType.Projector_IR3
                || type == GHDeviceType.Power_Amplifier
                || type == GHDeviceType.Power_Amplifier_IR3) {
            // Infrared devices take their template and product id from the parent IR controller
            GHPhysicalDevice pd = ncService.getPhysicalDevice(d.getAddress());
            // If no physical device is found, the page opens with the device unchanged. The loop
            // does not stop at the first match, so the last IR query whose address equals the
            // parent decides the product id.
            if (pd != null) {
                d.setTemplate(pd.getTemplate());

                String pid = pd.getParent();

                for (GHGetIrDeviceQ se : ncService.getDeviceManager().getIrDeviceQueries()) {
                    if (se.getAddress().equals(pid)) {
                        d.setProductId(se.getProductId());
                    }
                }
            }

            ActivityUtil.openDeviceControlPage(getActivity(), d, deviceAdapter.getStatus(d.getAddress()) == GHDeviceStatus.Online, status);
        } else {
            ActivityUtil.openDeviceControlPage(getActivity(), d, deviceAdapter.getStatus(d.getAddress()) == GHDeviceStatus.Online, status);
        }
    }

    /**
     * Devices with the fixed product id are driven through switch_1 with "true"/"false". Every
     * other device is driven through PowerSwitch with "1"/"0". For example, switching on a device
     * with another product id sends PowerSwitch "1".
     */
    private void onDeviceSwitchChanged(final GHDevice device, final CompoundButton buttonView, final boolean isChecked) {
        String identifier = "tuyamzmg0q4z".equals(device.getProductId()) ? PropertyIdentifier.switch_1.toString() : PropertyIdentifier.PowerSwitch.toString();
        String value = isChecked ? "tuyamzmg0q4z".equals(device.getProductId()) ? "true" : "1" : "tuyamzmg0q4z".equals(device.getProductId()) ? "false" : "0";

        // The switch widget has already moved when this runs. The request confirms the change, or
        // the error handler reverts it.
        device.controlDevice(identifier, value).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onError(Throwable error) {
                        // setCheckedNoEvent puts the switch back without calling the listener, so
                        // reverting does not send a second control request. It relies on
                        // buttonView being a SwitchButton.
                        showMessage(error.getMessage());
                        ((SwitchButton) buttonView).setCheckedNoEvent(!isChecked);
                    }

                    @Override
                    public void onNext(Unit response) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // The cache is updated only after the device accepts the command. Edit
                        // mode is set only while this one item is redrawn and is turned off right
                        // afterwards.
                        deviceAdapter.putSwitchState(device.getAddress(), isChecked);

                        deviceAdapter.setEditMode(true);

                        deviceAdapter.notifyItemChanged(deviceAdapter.getData().indexOf(device));

                        deviceAdapter.setEditMode(false);
                    }
                });
    }

    /**
     * Re-reads the same property queries that the last device load built. It does nothing before
     * any devices are loaded.
     */
    private void pollDeviceProperties() {
        if (devices == null || devices.isEmpty()) {
            return;
        }

        ncService.getRealPropertyValues(deviceProperties)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHGetDeviceRealPropertiesValQ>() {
                    @Override
                    public void onError(Throwable error) {
                        // Only that specific ApiException code clears the adapter's caches and
                        // redraws every item. All other errors are ignored.
                        if (error instanceof ApiException) {
                            ApiException e = (ApiException) error;

                            if (e.getErrorCode() == GHErrorCode.WISP_SMARTHOME_1011) {
                                deviceAdapter.clearCaches();
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onNext(GHGetDeviceRealPropertiesValQ response) {
                        if (!isAdded()) {
                            return;
                        }

                        if (response.getDeviceProperty() == null) {
                            return;
                        }

                        for (GHDeviceProperty property : response.getDeviceProperty()) {
                            // Entries with an empty value or identifier are skipped. Each
                            // identifier below updates the adapter only when the new value differs
                            // from the cached one, so unchanged readings cause no redraw.
                            if (TextUtils.isEmpty(property.getValue()) || TextUtils.isEmpty(property.getIdentifier())) {
                                continue;
                            }

                            // Only refresh items while the list is not scrolling
                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (Objects.equals(property.getIdentifier(), PropertyIdentifier.PowerSwitch.toString())) {
                                    // PowerSwitch uses "1" for on. Any other value, such as "0",
                                    // is stored as off, and the label is set to the on or off text
                                    // to match.
                                    Boolean sta = "1".equals(property.getValue());

                                    if (deviceAdapter.getSwitchState(property.getAddress()) != sta) {
                                        deviceAdapter.putSwitchState(property.getAddress(), sta);

                                        deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                    }

                                    String value = "1".equals(property.getValue()) ? "开" : "关";

                                    if (!value.equals(deviceAdapter.getValue(property.getAddress()))) {
                                        deviceAdapter.putValue(property.getAddress(), value);

                                        deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                    }
                                } else if (Objects.equals(property.getIdentifier(), PropertyIdentifier.TemperatureSet.toString())) {
                                    // The setpoint is shown as received with the Celsius suffix,
                                    // for example "26" becomes "26" plus that suffix.
                                    String value = property.getValue() + getString(R.string.celsius);

                                    if (!value.equals(deviceAdapter.getValue(property.getAddress()))) {
                                        deviceAdapter.putValue(property.getAddress(), value);

                                        deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                    }
                                } else if (Objects.equals(property.getIdentifier(), PropertyIdentifier.Brightness.toString())) {
                                    String value = toBrightnessPercent(property.getValue()) + getString(R.string.percent);

                                    if (!value.equals(deviceAdapter.getValue(property.getAddress()))) {
                                        deviceAdapter.putValue(property.getAddress(), value);

                                        deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                    }
                                } else if (Objects.equals(property.getIdentifier(), PropertyIdentifier.BatteryLevel.toString())) {
                                    try {
                                        // Multiplying by 10 and dividing by 10 leaves the value
                                        // unchanged apart from float rounding. Math.round then
                                        // gives a whole percent, for example "87.6" becomes 88. A
                                        // value that is not a number is logged and skipped.
                                        float l = Float.parseFloat(property.getValue()) * 10f / 10;

                                        String value = Math.round(l) + getString(R.string.percent);

                                        if (!value.equals(deviceAdapter.getValue(property.getAddress()))) {
                                            deviceAdapter.putValue(property.getAddress(), value);

                                            deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (Objects.equals(property.getIdentifier(), PropertyIdentifier.switch_1.toString())) {
                                    // switch_1 uses "true" for on, unlike PowerSwitch's "1".
                                    // Otherwise it follows the same switch-state and label rules.
                                    Boolean sta = "true".equals(property.getValue());

                                    if (deviceAdapter.getSwitchState(property.getAddress()) != sta) {
                                        deviceAdapter.putSwitchState(property.getAddress(), sta);

                                        deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                    }

                                    String value = "true".equals(property.getValue()) ? "开" : "关";

                                    if (!value.equals(deviceAdapter.getValue(property.getAddress()))) {
                                        deviceAdapter.putValue(property.getAddress(), value);

                                        deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(property.getAddress()));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Used only for the first load after a device fetch. It writes caches without checking scroll
     * state or notifying, and the caller redraws once afterwards. The checks are independent ifs,
     * but each property has one identifier, so at most one of them applies.
     */
    private void applyProperty(GHDeviceProperty property) {
        if (TextUtils.isEmpty(property.getValue())) {
            return;
        }

        if (Objects.equals(property.getIdentifier(), PropertyIdentifier.PowerSwitch.toString())) {
            deviceAdapter.putSwitchState(property.getAddress(), "1".equals(property.getValue()));
        }

        if (Objects.equals(property.getIdentifier(), PropertyIdentifier.switch_1.toString())) {
            deviceAdapter.putSwitchState(property.getAddress(), "true".equals(property.getValue()));
        }

        // Applies the same formatting rules as the poll handler, so the first load and later polls
        // show values the same way.
        if (Objects.equals(property.getIdentifier(), PropertyIdentifier.TemperatureSet.toString())) {
            deviceAdapter.putValue(property.getAddress(), property.getValue() + getString(R.string.celsius));
        }

        if (Objects.equals(property.getIdentifier(), PropertyIdentifier.Brightness.toString())) {
            deviceAdapter.putValue(property.getAddress(), toBrightnessPercent(property.getValue()) + getString(R.string.percent));
        }

        if (Objects.equals(property.getIdentifier(), PropertyIdentifier.BatteryLevel.toString())) {
            try {
                float v = Float.parseFloat(property.getValue()) * 10f / 10;

                deviceAdapter.putValue(property.getAddress(), Math.round(v) + getString(R.string.percent));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The scene grid shows the first four scenes plus a more icon when there are more than four.
     * The icon's rotation is reset to 0 on every load, so the list always starts collapsed.
     */
    private void loadScenes() {
        ncService.observeSceneListByZone(zoneId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHScene[]>() {
                    @Override
                    public void onError(Throwable error) {
                        // On error the list is emptied, so the whole scene card is hidden and no
                        // trigger states are fetched.
                        scenes.clear();

                        ivSceneMore.setVisibility(View.GONE);
                        ivSceneMore.setRotation(0);

                        sceneAdapter.setNewData(scenes.size() <= 4 ? scenes : scenes.subList(0, 4));

                        layoutScene.setVisibility(scenes.isEmpty() ? View.GONE : View.VISIBLE);

                        linkedSceneAddresses.clear();
                    }

                    @Override
                    public void onNext(GHScene[] response) {
                        scenes.clear();

                        // The adapter may be given a subList view of scenes. That is why scenes is
                        // cleared and refilled in place instead of being replaced.
                        scenes.addAll(Arrays.asList(response));

                        ivSceneMore.setVisibility(scenes.size() <= 4 ? View.GONE : View.VISIBLE);
                        ivSceneMore.setRotation(0);

                        sceneAdapter.setNewData(scenes.size() <= 4 ? scenes : scenes.subList(0, 4));

                        layoutScene.setVisibility(scenes.isEmpty() ? View.GONE : View.VISIBLE);

                        linkedSceneAddresses.clear();

                        // Collect the trigger addresses of wired (KNX / Lon) scenes
                        for (GHScene scene : scenes) {
                            // Only KNX and Lon scenes with a metadata address are queried for
                            // trigger state. Duplicate addresses are added once.
                            if (scene.getProtocol_() != GHSceneProtocol.KNX
                                    && scene.getProtocol_() != GHSceneProtocol.Lon) {
                                continue;
                            }

                            if (scene.getMetadata() == null || scene.getMetadata().getAddress() == null) {
                                continue;
                            }

                            if (!linkedSceneAddresses.contains(scene.getMetadata().getAddress())) {
                                linkedSceneAddresses.add(scene.getMetadata().getAddress());
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // Trigger states are requested only after the scene list stream completes,
                        // once linkedSceneAddresses is fully built.
                        fetchLinkedSceneStatus(linkedSceneAddresses);
                    }
                });
    }

    @Override
    public int getTitleResId() {
        return super.getTitleResId();
    }

    /**
     * Toggles between the first four scenes and the full list, using the adapter's current size to
     * tell which one is shown. With seven scenes, the first tap shows all seven and rotates the
     * icon 180 degrees, and the second tap goes back to four.
     */
    @OnClick(R.id.iv_scene_more)
    public void onViewClicked() {
        if (sceneAdapter.getData().size() > 4) {
            ivSceneMore.setRotation(0);
            sceneAdapter.setNewData(scenes.subList(0, 4));
        } else {
            ivSceneMore.setRotation(180);
            sceneAdapter.setNewData(scenes);
        }
    }

    /**
     * Hook from the base class. It polls online status only after a device load has produced at
     * least one address.
     */
    @Override
    public void onStatusFetch() {
        if (deviceAddresses == null || deviceAddresses.isEmpty()) {
            return;
        }

        pollDeviceStatus();
    }

    /**
     * Hook from the base class. It refreshes device readings and wired scene trigger states
     * together.
     */
    @Override
    public void onIdentifierFetch() {
        pollDeviceProperties();
        fetchLinkedSceneStatus(linkedSceneAddresses);
    }

    /**
     * Unlike the initial load, a status is written and its item redrawn only when it differs from
     * the cached status and the list is idle. Changes that arrive during a scroll are dropped
     * until the next poll.
     */
    private void pollDeviceStatus() {
        ncService.getDeviceStatus(deviceAddresses.toArray(new String[0]), protocol)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHGetDeviceStatusQ>() {
                    @Override
                    public void onError(Throwable error) {
                        if (error instanceof ApiException) {
                            ApiException e = (ApiException) error;

                            if (e.getErrorCode() == GHErrorCode.WISP_SMARTHOME_1011) {
                                deviceAdapter.clearCaches();
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onNext(GHGetDeviceStatusQ response) {
                        if (!isAdded()) {
                            return;
                        }

                        if (response.getDeviceStatus() == null) {
                            return;
                        }

                        for (GHDeviceStatusPkg pkg : response.getDeviceStatus()) {
                            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (deviceAdapter.getStatus(pkg.getAddress()) != pkg.getStatus()) {
                                    deviceAdapter.putStatus(pkg.getAddress(), pkg.getStatus());

                                    deviceAdapter.notifyItemChanged(deviceAddresses.indexOf(pkg.getAddress()));
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds one WiredSceneTrigger query per address. An empty list returns before any request is
     * made.
     */
    private void fetchLinkedSceneStatus(List<String> linkedProperties) {
        if (linkedProperties.isEmpty()) {
            return;
        }

        ArrayList<GHDeviceProperty> properties = new ArrayList<>();

        for (String address : linkedProperties) {
            properties.add(new GHDeviceProperty(address, PropertyIdentifier.WiredSceneTrigger.toString(), null));
        }

        if (ncService != null) {
            ncService.getRealPropertyValues(properties)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<GHGetDeviceRealPropertiesValQ>() {
                        @Override
                        public void onError(Throwable error) {

                        }

                        @Override
                        public void onNext(GHGetDeviceRealPropertiesValQ response) {
                            // Entries without an address or value are skipped. The scene adapter
                            // is redrawn even when the response has no properties.
                            if (response.getDeviceProperty() != null) {
                                for (GHDeviceProperty property : response.getDeviceProperty()) {
                                    if (property.getAddress() == null || property.getValue() == null) {
                                        continue;
                                    }

                                    sceneAdapter.setTagState(property.getAddress(), property.getValue());
                                }
                            }

                            sceneAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void setTimerPaused(boolean timerPaused) {
        super.setTimerPaused(timerPaused);
    }
}
