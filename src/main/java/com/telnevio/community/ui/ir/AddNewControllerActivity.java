/*
 * Screen for adding an infrared remote controller. The user types a name, picks a product in
 * SelectProductActivity (the result comes back with request code 0) and picks a zone from a grid
 * dialog, then taps study or match. createController validates this state and calls
 * ncService.createDevice. Zones load from initView, with the first one preselected. The chosen
 * product decides which buttons stay enabled, and onActivityResult and createController both apply
 * that rule. A created device is kept in device, and a non-cancelable success dialog then either
 * opens the device's control screen or just finishes.
 */
package com.telnevio.community.ui.ir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHCreateDeviceQ;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHDeviceZone;
import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.GHRcsProduct;
import com.telnevio.aihomelib.model.GHSaasListResult;
import com.telnevio.aihomelib.model.GHTemplateItem;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.GridChooseDialog;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.EditTextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConfirmDialogListener;
import unnamed.RequestCode;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.ValuePair;

public class AddNewControllerActivity extends BaseTopActivity implements ConfirmDialogListener {
    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.text_type)
    public TextView textType;
    @BindView(R.id.text_zone)
    public TextView textZone;

    @BindView(R.id.btn_study)
    public RadioButton studyBtn;
    @BindView(R.id.btn_match)
    public RadioButton matchBtn;
    @BindView(R.id.rg_container)
    public RadioGroup radioGroup;

    /**
     * Set only from the product selection result and never cleared afterwards.
     */
    public GHRcsProduct product;
    /**
     * Holds the result of the last createDevice call, and is null if the response carried no
     * device.
     */
    public GHDevice device;
    public List<GHDeviceZone> zones;
    public GHDeviceZone zone;
    /**
     * String form of the product's device type id, or null for a product without one; this value
     * is passed back to the product picker.
     */
    public String typeId;
    /**
     * Read from the launching intent in initData and passed unchanged to createDevice, and may be
     * null when the extra is absent.
     */
    public String address;
    public GridChooseDialog chooseZoneDialog;
    public ConfirmDialog confirmDialog;

    /**
     * Re-enables both buttons and clears the radio selection, so after a rejected tap neither
     * option appears chosen; callers reapply product restrictions afterwards.
     */
    public final void resetButtons() {
        studyBtn.setEnabled(true);
        matchBtn.setEnabled(true);

        radioGroup.clearCheck();
    }

    /**
     * Checks run in order: name and product both missing, then zone missing, then name missing,
     * then product missing. For example, an empty name with no product gives the name prompt even
     * when no zone is loaded.
     */
    public final void createController(final int mode) {
        final String name = editName.getText().toString();
        if (TextUtils.isEmpty(name) && product == null) {
            showToast(R.string.please_input_name);
            resetButtons();
            return;
        }

        // A missing zone means loadZones produced nothing; unlike the other checks, the buttons
        // are not reset here, so the tapped option stays checked.
        if (zone == null) {
            showToast(R.string.no_authorization_add_device);
            return;
        }

        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            resetButtons();

            // resetButtons just re-enabled both buttons, so the product restrictions from
            // onActivityResult are applied again: no device type id disables match, and AC
            // disables study.
            if (typeId == null) {
                this.matchBtn.setEnabled(false);
            }
            if (GHRcsDeviceTypeId.AC.toString().equals(typeId)) {
                this.studyBtn.setEnabled(false);
            }
            return;
        }

        if (this.product == null) {
            showToast(R.string.please_choose_product);
            resetButtons();
            return;
        }

        // mode 2 creates a learning (study) controller, any other mode a matched one
        String spPID = "";
        // An Air_IR3 load type overrides the mode, so study and match both create the same product
        // id for such products.
        if (product.getLoadDeviceTypeId() == GHDeviceType.Air_IR3) {
            spPID = DeviceController.PRODUCT_ID_AIR_IR3;
        } else if (mode == 2) {
            spPID = DeviceController.PRODUCT_ID_STUDY;
        } else {
            spPID = DeviceController.PRODUCT_ID_MATCH;
        }

        final GHDeviceType type;
        final GHTemplateItem item;
        // A product without a device type id is the custom case and is created as an IRPanel with
        // the custom template; otherwise its load type and the matching template are used.
        if (this.product.getDeviceTypeId() == null) {
            type = GHDeviceType.IRPanel;
            item = DeviceController.customTemplate();
        } else {
            type = this.product.getLoadDeviceTypeId();
            item = DeviceController.templateFor(this.product.getDeviceTypeId());
        }

        // Copied into a final local so the observer can record the product id on the device it
        // receives.
        final String productId = spPID;

        // The request runs on the io scheduler and its callbacks arrive on the main thread, where
        // the loading view and dialogs are touched.
        ncService.createDevice(spPID ,
                name, address,
                type,
                zone.getId(),item,null,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GHCreateDeviceQ>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the error text is shown; device keeps its earlier value
                        // and the buttons are left as they are.
                        hideLoading();
                        showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(GHCreateDeviceQ value) {
                        // Overwrites device even with null; onComplete then shows nothing for a
                        // response without a device.
                        device = value.getDevice();

                        // The locally known name, zone, type and product id are stamped onto the
                        // returned device, so the success dialog and the control screen read them
                        // from it.
                        if(device != null) {
                            device.setName(name);
                            device.setZoneName(zone.getName());
                            device.setZoneId(zone.getId());
                            device.setType(type);
                            device.setProductId(productId);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The dialog is shown in onComplete, after onNext has stored device.
                        hideLoading();
                        if (device != null) {
                            showSuccessDialog();
                        }
                    }
                });
    }

    /**
     * Does nothing until the service is available. The first zone becomes the default selection.
     */
    public final void loadZones() {
        if(ncService == null)
            return;

        // subscribeOn takes effect wherever it appears in the chain, so the request still runs on
        // io while callbacks come on the main thread.
        ncService.getDeviceZonesList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GHDeviceZone[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(GHDeviceZone[] value) {
                        // Loading is hidden here because onComplete does nothing.
                        hideLoading();

                        zones = new ArrayList<>(Arrays.asList(value));
                        // An empty list leaves zone null, so a later create attempt shows the
                        // no-authorization message.
                        if(zones.size() > 0) {
                            zone = zones.get(0);
                            textZone.setText(zone.getName());

                            // A zone dialog opened before the list arrived was built with the
                            // older list, so its items are replaced.
                            if(chooseZoneDialog != null) {
                                chooseZoneDialog.setItems(zones);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The dialog is reused and not cancelable, so the user must answer: confirm opens the new
     * remote's control page (onConfirm), cancel just finishes (onCancel).
     */
    public final void showSuccessDialog() {
        if(confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, this,RequestCode.ADD_CONTROLLER);
        }
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        // The type label is the product name, or the custom text, as set in onActivityResult.
        String typeName = textType.getText().toString();
        // Either study product id selects the learned-success message; every other product id,
        // including the match and Air_IR3 ones, gets the match message. The zone name and type
        // label fill the format in that order.
        String message = DeviceController.PRODUCT_ID_STUDY.equals(device.getProductId()) || DeviceController.PRODUCT_ID_STUDY_ALT.equals(device.getProductId()) ? getString(R.string.add_controller_successfully) : getString(R.string.add_controller_match_successfully);
        String text = String.format(message, zone.getName(), typeName);
        confirmDialog.setMessage(text);
    }

    @Override
    public void onCancel(RequestCode requestCode, Object data) {
        // Cancels with any other request code leave the screen open.
        if(requestCode == RequestCode.ADD_CONTROLLER) {
            finish();
        }
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);

        // The name field gets a length limit of 20.
        EditTextUtil.limitInputLength(this,editName,20);

        setTopTitle(R.string.add_controller);

        loadZones();
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        address = getIntent().getStringExtra(IntentKey.ADDRESS.getKey());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_new_controller;
    }

    @Override
    public int getTopBarId() {
        return super.getTopBarId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one used when launching SelectProductActivity from the type field.
        if(requestCode == 0) {
            if(resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Both buttons are re-enabled before the new product's restrictions apply, so
                    // a previous product's disabling does not carry over.
                    resetButtons();

                    // The TYPE extra is cast directly, and the lines below expect it to be
                    // non-null.
                    product = (GHRcsProduct) data.getSerializableExtra(IntentKey.TYPE.getKey());
                    Enum<?> deviceTypeId = product.getDeviceTypeId();
                    if(deviceTypeId != null) {
                        typeId = deviceTypeId.toString();
                    } else {
                        typeId = null;
                        this.matchBtn.setEnabled(false);
                    }

                    // For an AC product typeId is its name, so study is disabled and only match
                    // stays usable.
                    if(typeId != null && GHRcsDeviceTypeId.AC.toString().equals(typeId)) {
                        this.studyBtn.setEnabled(false);
                    }

                    String text = product.getName();
                    if(text == null) {
                        text = getString(R.string.custom);
                    }
                    textType.setText(text);
                }
            }
        }
    }

    @OnClick({R.id.text_type, R.id.text_zone,R.id.btn_study,R.id.btn_match})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_type:
                // The current typeId, when set, goes to the picker, and the chosen product returns
                // through onActivityResult.
                Intent intent = new Intent(this,SelectProductActivity.class);
                if(typeId != null) {
                    intent.putExtra(IntentKey.TYPE.getKey(),typeId);
                }
                startActivityForResult(intent,0);
                break;
            case R.id.text_zone:
                // The dialog is built once with the zones list at that moment; loadZones refreshes
                // its items if it already exists.
                if(chooseZoneDialog == null) {
                    chooseZoneDialog = new GridChooseDialog(this,zones, this, RequestCode.CHOOSE_ZONE);
                }
                chooseZoneDialog.show();
                // Marks the current zone after showing, so the default or the last choice appears
                // selected.
                chooseZoneDialog.setSelectedItem(zone);
                break;
            case R.id.btn_study:
                createController(2);
                break;
            case R.id.btn_match:
                createController(1);
                break;
        }
    }

    @Override
    public void onConfirm(RequestCode requestCode, Object object) {
        switch (requestCode) {
            case CHOOSE_ZONE:
                // The object is the zone the user picked, which replaces the default first zone.
                zone = (GHDeviceZone) object;
                textZone.setText(zone.getName());
                break;
            case ADD_CONTROLLER:
                // Confirming the success dialog opens the new device's control screen before
                // finishing. Cancelling it only finishes.
                ActivityUtil.openDeviceControlByType(this,device,false,false);
                finish();
                break;
            default:
                break;
        }
    }
}
