/*
 * Lets the user name a controller, pick its zone and type, create it on the server, then confirm
 * and open the new device's page. initData takes the device address from the intent and fixes the
 * type options to TV then AC, with TV preselected. initView caps the name's length and starts
 * loadZones, which preselects the first zone. The type and zone fields open dialogs, and their
 * choices come back through onConfirm keyed by RequestCode, as does the final confirmation. The
 * complete button needs a non-empty name and a selected zone before it calls createDevice.
 */
package com.telnevio.community.ui.smarthome;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHCreateDeviceQ;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHKeyItem;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.aihomelib.model.GHTemplateItem;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.GridChooseDialog;
import com.telnevio.community.ui.dialog.VerticalChooseDialog;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConfirmCallback;
import unnamed.IntentKey;
import unnamed.RequestCode;
import unnamed.ResultObserver;
import unnamed.ValuePair;
import io.reactivex.disposables.Disposable;

/**
 * Creates an IR controller device (TV or air conditioner) in a chosen zone, then confirms and
 * opens its control page. Zone, type and confirmation dialogs report back through onConfirm.
 */
public class AddControllerActivity extends BaseTopActivity implements ConfirmCallback {

    /**
     * Null until zones load with at least one entry or the zone dialog returns a choice; while
     * null, creation is blocked.
     */
    public GHDeviceZone selectedZone;
    public List<GHDeviceZone> zones;

    public ControllerType selectedType;
    public List<ControllerType> typeOptions;

    /**
     * Created on first tap; loadZones resets zoneDialog to null whenever zones reload, so it is
     * rebuilt with the new list.
     */
    public GridChooseDialog zoneDialog;
    public VerticalChooseDialog typeDialog;

    /**
     * Read from the intent's ADDRESS extra and passed unchanged to createDevice; null if the extra
     * is missing.
     */
    public String deviceAddress;

    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.text_type)
    public TextView textType;
    @BindView(R.id.text_zone)
    public TextView textZone;

    public ConfirmDialog confirmDialog;

    /**
     * Captured at submit time, so the confirmation message and the created device use that exact
     * text even if the field is edited later.
     */
    public String deviceName;
    /**
     * The device from the last successful create request, with name, zone name and type filled in
     * locally; handed to the control page on confirmation.
     */
    public GHDevice device;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        deviceAddress = getIntent().getStringExtra(IntentKey.ADDRESS.getKey());
        typeOptions = new ArrayList<>();
        typeOptions.add(ControllerType.TV);
        typeOptions.add(ControllerType.AC);
        selectedType = ControllerType.TV;
    }

    @Override
    public int getTitleResId() {
        return super.getTitleResId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_controller;
    }

    @Override
    public void initView( Bundle mSavedInstanceState) {
        super.initView(mSavedInstanceState);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged( Editable editable) {
                // The selection is saved before any setText, which would move the cursor, and
                // restored at the end. The listener is detached meanwhile so these setText calls
                // do not re-enter afterTextChanged.
                int number = editName.getSelectionStart();
                int end = editName.getSelectionEnd();
                editName.removeTextChangedListener(this);
                if (!TextUtils.isEmpty(editName.getText())) {
                    editName.setText(editName.getText().toString().trim());
                    // cut characters before the cursor until the name fits the length limit
                    while (StringUtil.Companion.getDisplayLength(editable.toString()) > 20) {
                        // Each pass deletes from one before the selection start up to the
                        // selection end, that is the character before the cursor plus any selected
                        // text, and shows a toast. For example, cursor at 21 with no selection
                        // deletes index 20 and leaves the cursor at 20.
                        editable.delete(number - 1, end);
                        number--;
                        end--;
                        showToast(ncService.getString(R.string.input_out_of_limit));
                    }
                }
                editName.setText(editable);
                editName.setSelection(number);
                editName.addTextChangedListener(this);
            }
        });
        setTopTitle(R.string.add_controller);
        loadZones();
        textType.setText(selectedType.getName());
    }

    public final void loadZones() {
        // Without ncService no request is made, so zones and selectedZone keep their current
        // values.
        if (ncService == null) {
            return;
        }
        // This request is not tied to the lifecycle. Loading shows on subscribe and hides on the
        // first result or on an error.
        ncService.getDeviceZonesList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultObserver<GHDeviceZone[]>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showLoading();
                    }

                    @Override
                    public void onNext( GHDeviceZone[] data) {
                        hideLoading();
                        zones = new ArrayList<>(Arrays.asList(data));
                        zoneDialog = null;
                        // An empty list leaves the previous selectedZone and its label in place.
                        if (zones.size() > 0) {
                            selectedZone = zones.get(0);
                            textZone.setText(selectedZone.getName());
                        }
                    }

                    @Override
                    public void onError( Throwable e) {
                        hideLoading();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @OnClick({R.id.text_type, R.id.text_zone, R.id.btn_complete})
    public void onViewClicked( View view) {
        switch (view.getId()) {
            case R.id.text_zone:
                if (zoneDialog == null) {
                    // Built with whatever zones list exists at that moment; rebuilt after zones load.
                    zoneDialog = new GridChooseDialog(this, zones, this, RequestCode.CHOOSE_ZONE);
                }
                zoneDialog.show();
                // Applied after show on every tap, so the highlighted zone follows selectedZone.
                zoneDialog.setSelectedItem(selectedZone);
                break;

            case R.id.text_type:
                if (typeDialog == null) {
                    typeDialog = new VerticalChooseDialog(this, this, RequestCode.CHOOSE_TYPE);
                }
                typeDialog.show();
                // The items and the current type are set after show on each tap, so the dialog
                // reflects selectedType.
                typeDialog.setItems(typeOptions, selectedType);
                break;

            case R.id.btn_complete:
                deviceName = editName.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    showToast(R.string.please_input_name);
                    return;
                }
                if (selectedZone == null) {
                    // A missing zone, for example after an empty zone list, is reported with the
                    // no-authorization message.
                    showToast(R.string.no_authorization_add_device);
                    return;
                }
                // The chosen type supplies the product id, device type and key template, and the
                // zone supplies its id; the last two arguments are null.
                ncService.createDevice(selectedType.getProductId(), deviceName, deviceAddress,
                        selectedType.getDeviceType(), selectedZone.getId(),
                        selectedType.getTemplateItem(),
                        null, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<GHCreateDeviceQ>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                showLoading();
                            }

                            @Override
                            public void onNext( GHCreateDeviceQ data) {
                                // Name, zone name and type are copied from the local choices onto
                                // the returned device before it is passed to the control page.
                                device = data.getDevice();
                                if (device != null) {
                                    device.setName(deviceName);
                                    device.setZoneName(selectedZone.getName());
                                    device.setType(selectedType.getDeviceType());
                                }
                            }

                            @Override
                            public void onComplete() {
                                // The confirmation appears only on completion, after onNext has
                                // stored the device; an error shows a toast instead.
                                hideLoading();
                                showConfirmDialog();
                            }

                            @Override
                            public void onError( Throwable e) {
                                hideLoading();
                                showToast(e.getMessage());
                            }
                        });
                break;
        }
    }

    public final void showConfirmDialog() {
        // One dialog is reused, and its message is reset from the current zone and name each time
        // it is shown.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, this, RequestCode.ADD_CONTROLLER);
        }
        confirmDialog.show();
        // The format string takes the zone name and then the device name as its two arguments.
        confirmDialog.setMessage(String.format(getString(
                R.string.add_controller_successfully),
                selectedZone.getName(), deviceName));
    }

    @Override
    public void onConfirm( RequestCode requestCode, Object value) {
        switch (requestCode) {
            case CHOOSE_ZONE:
                selectedZone = (GHDeviceZone) value;
                textZone.setText(selectedZone.getName());
                break;

            case CHOOSE_TYPE:
                selectedType = (ControllerType) value;
                textType.setText(selectedType.getName());
                break;

            case ADD_CONTROLLER:
                ActivityUtil.openDeviceControlPage(this, device, false, false);
                finish();
                break;
        }
    }

    /**
     * Each constant carries a label resource, a product id string, a device type and a key
     * template, all passed to createDevice. The template object belongs to the constant, so every
     * createDevice call for that type receives the same instance.
     */
    public enum ControllerType {
        TV(R.string.tv, "20", GHDeviceType.TV_IR2, new GHTemplateItem("TV", null, null)),
        AC(R.string.ac, "19", GHDeviceType.Air_IR2, new GHTemplateItem("AC", null, null));

        private int name;
        private String productId;
        private GHDeviceType deviceType;
        private GHTemplateItem templateItem;

        ControllerType(int name, String productId, GHDeviceType deviceType, GHTemplateItem templateItem) {
            this.name = name;
            this.productId = productId;
            this.deviceType = deviceType;
            this.templateItem = templateItem;
            // Only the TV template gets keys: 13 fixed entries, each with 0 and an empty string;
            // the AC template gets no keys here.
            if (this.deviceType == GHDeviceType.TV_IR2) {
                // The anonymous ArrayList subclass only collects the entries; toArray turns them
                // into the GHKeyItem[] that setKeys takes.
                this.templateItem.setKeys(new ArrayList<GHKeyItem>() {{
                    add(new GHKeyItem("1", 0, ""));
                    add(new GHKeyItem("136", 0, ""));
                    add(new GHKeyItem("116", 0, ""));
                    add(new GHKeyItem("106", 0, ""));
                    add(new GHKeyItem("50", 0, ""));
                    add(new GHKeyItem("51", 0, ""));
                    add(new GHKeyItem("43", 0, ""));
                    add(new GHKeyItem("44", 0, ""));
                    add(new GHKeyItem("46", 0, ""));
                    add(new GHKeyItem("47", 0, ""));
                    add(new GHKeyItem("48", 0, ""));
                    add(new GHKeyItem("49", 0, ""));
                    add(new GHKeyItem("42", 0, ""));
                }}.toArray(new GHKeyItem[0]));
            }
        }

        public GHDeviceType getDeviceType() {
            return deviceType;
        }

        public int getName() {
            return name;
        }

        public String getProductId() {
            return productId;
        }

        public GHTemplateItem getTemplateItem() {
            return templateItem;
        }
    }
}
