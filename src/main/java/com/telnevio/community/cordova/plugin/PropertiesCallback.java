/*
 * Handles the property list for getDeviceProperty and decides where the final answer comes from.
 * onNext builds a result object with the encoded properties and a productId, then takes one of
 * three paths. It fetches IR template details through TemplateDetailCallback, or encodes the
 * device's own template and answers now, or loads the device type through DeviceTypeCallback. Each
 * path filters the JSON through service.filterProperties with accessMode before calling success,
 * and failures caught here answer success("").
 */
package com.telnevio.community.cordova.plugin;

import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHKeyItem;
import com.telnevio.aihomelib.model.GHPhysicalDevice;
import com.telnevio.aihomelib.model.GHProperty;
import com.telnevio.aihomelib.model.GHTemplateItem;
import com.telnevio.aihomelib.model.Rcs_deviceKt;
import com.telnevio.aihomelib.model.Saas_deviceKt;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.aihomelib.utils.JsonUtil;
import com.telnevio.community.ui.ir.DeviceController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class PropertiesCallback extends ResultObserver<GHProperty[]> {
    public final GHService service;
    public final String address;
    public final String productId;
    public final int accessMode;
    public final CallbackContext callbackContext;
    public final GHDevice device;

    public PropertiesCallback(DataPlugin dataPlugin, GHService ghService, String address, String productId, int accessMode, CallbackContext callbackContext, GHDevice device) {
        this.service = ghService;
        this.address = address;
        this.productId = productId;
        this.accessMode = accessMode;
        this.callbackContext = callbackContext;
        this.device = device;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(GHProperty[] ghProperties) {
        // One-slot holder so the result string can be shared with DeviceTypeCallback, which fills
        // it later.
        final String[] resultHolder = new String[1];
        resultHolder[0] = "";
        try {
            GHPhysicalDevice ghPhysicalDevice = service.getDeviceManager().getPhysicalDeviceByAddress(address);
            JSONObject result = new JSONObject();
            result.put("properties", JsonUtil.Companion.toJsonArray(ghProperties, PropertiesCallback::encodeProperty));
            String _productId;
            // Only the literal "11000" keeps the caller's productId. Any other value is replaced
            // by the physical device's productId, or by null when no physical device matches the
            // address; null means no productId key is written.
            if ("11000".equals(productId)) {
                _productId = productId;
            } else {
                _productId = ghPhysicalDevice != null ? ghPhysicalDevice.getProductId() : null;
            }
            if (_productId != null) {
                result.put("productId", _productId);
            }
            GHTemplateItem template = null;
            if (ghPhysicalDevice != null) {
                template = ghPhysicalDevice.getTemplate();
            }
            // Path one applies to an uncached template whose productId equals one of three
            // DeviceController key codes. Its details are fetched on an io thread and delivered on
            // the main thread.
            if (template != null && _productId != null && !service.getDeviceManager().isTemplateCached(template)
                    && (_productId.equals(DeviceController.keyTempUpCode)
                    || _productId.equals(DeviceController.keyFanCode)
                    || _productId.equals(DeviceController.keySwingCode))) {
                // Read before the request so that TemplateDetailCallback can rename these keys
                // from the fetched display names.
                GHKeyItem[] templateItems = template.getKeys();
                service.getIrTemplatesDetail(template.getTemplateId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TemplateDetailCallback(PropertiesCallback.this,
                                template, templateItems, result));
            } else if (template != null
                    && !DeviceController.keyModeCode.equals(_productId)
                    && !DeviceController.keyTempDownCode.equals(_productId)) {
                // Path two covers any other template unless productId is the mode or temp-down key
                // code. Absent keys become an empty array, so the encoding and the loop below
                // never see null.
                GHKeyItem[] keyItems = template.getKeys();
                if (keyItems == null) {
                    GHKeyItem[] items = new GHKeyItem[0];
                    template.setKeys(items);
                }
                result.put("template", Saas_deviceKt.encodeGHTemplateItem(JsonUtil.Companion, template));
                // Custom-type templates record each key name under the address joined with the
                // keyId, the same keying TemplateDetailCallback uses. Other templates are saved as
                // template JSON.
                if (Constants.INSTANCE.getCustomType().equals(template.getTemplateId())) {
                    for (GHKeyItem item : template.getKeys()) {
                        service.getDeviceInfoMap().put(address + item.getKeyId(), item.getKeyName());
                    }
                } else {
                    service.saveIrKeyNames(address, result.getJSONObject("template"));
                }
                resultHolder[0] = service.filterProperties(result.toString(), accessMode);
                callbackContext.success(resultHolder[0]);
            } else {
                // Path three, also taken when there is no template. If device is null, the
                // NullPointerException here is caught below and answered with "".
                String categorySubCode = device.getOriginalType().toString();

                service.getLoadedDeviceType2(categorySubCode)
                        .subscribe(
                                new DeviceTypeCallback(
                                        PropertiesCallback.this,
                                        result,
                                        resultHolder
                                )
                        );
            }
        } catch (Exception ex) {
            // Failures are printed and answered like errors, with "".
            ex.printStackTrace();
            callbackContext.success("");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Stream errors answer like the catch block, with an empty success and not error().
        callbackContext.success("");
    }

    public static Object encodeProperty(GHProperty ghProperty) {
        return Rcs_deviceKt.encodeGHProperty(JsonUtil.Companion, ghProperty);
    }

    @Override
    public void onComplete() {
    }
}
