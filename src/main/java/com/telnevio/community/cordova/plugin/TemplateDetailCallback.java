/*
 * Finishes the template path of a getDeviceProperty request once IR template details arrive. It
 * renames the template's keys from the fetched display names and puts the encoded template into
 * the shared result object. It then records key names on the service, filters by accessMode, and
 * answers the page; exceptions and stream errors answer success("").
 */
package com.telnevio.community.cordova.plugin;

import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.model.GHIrTemplatesDetail;
import com.telnevio.aihomelib.model.GHKeyItem;
import com.telnevio.aihomelib.model.GHTemplateItem;
import com.telnevio.aihomelib.model.GHTemplatedKeys;
import com.telnevio.aihomelib.model.Saas_deviceKt;
import com.telnevio.aihomelib.utils.JsonUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class TemplateDetailCallback extends ResultObserver<GHIrTemplatesDetail> {

    public final GHTemplateItem templateItem;
    public final GHKeyItem[] keyItems;
    public final PropertiesCallback propertiesCallback;
    /**
     * The same object PropertiesCallback built, already holding properties and possibly productId.
     */
    public final JSONObject result;

    public TemplateDetailCallback(PropertiesCallback propertiesCallback, GHTemplateItem templateItem, GHKeyItem[] keyItems, JSONObject result) {
        this.propertiesCallback = propertiesCallback;
        this.templateItem = templateItem;
        this.keyItems = keyItems;
        this.result = result;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(GHIrTemplatesDetail ghIrTemplatesDetail) {
        try {
            GHTemplatedKeys[] templateKeys = ghIrTemplatesDetail.getKeys();
            // With no fetched keys, the template gets an empty key array, and the else branch
            // below encodes the fetched detail instead.
            if (templateKeys == null) {
                GHKeyItem[] items = new GHKeyItem[0];
                templateItem.setKeys(items);
            }
            if (keyItems != null && templateKeys != null) {
                // Arrays.asList wraps without copying, so setKeyName changes the template's own
                // key objects. For example, a key with id "3" takes the displayName of the fetched
                // entry with id "3", and a later entry with the same id wins; keys with no match
                // keep their names.
                List<GHTemplatedKeys> templatedKeys = Arrays.asList(templateKeys);
                List<GHKeyItem> keyItemsList = Arrays.asList(keyItems);
                for (GHKeyItem ghKeyItem : keyItemsList) {
                    for (GHTemplatedKeys ghTemplatedKeys : templatedKeys) {
                        if (ghTemplatedKeys.getKeyId().equals(ghKeyItem.getKeyId())) {
                            ghKeyItem.setKeyName(ghTemplatedKeys.getDisplayName());
                        }
                    }
                }
                // Writes the renamed keys back into the template as a new array.
                GHKeyItem[] finalTemplateKeys = keyItemsList.toArray(new GHKeyItem[0]);
                templateItem.setKeys(finalTemplateKeys);
                result.put("template", Saas_deviceKt.encodeGHTemplateItem(JsonUtil.Companion, templateItem));
            } else {
                // Used when the template has no keys of its own or nothing was fetched: the
                // fetched detail is encoded as the template.
                result.put("template", Saas_deviceKt.encodeGHIrTemplatesDetail(JsonUtil.Companion, ghIrTemplatesDetail));
            }
            // Custom-type templates map address plus keyId to the display name. For example, address
            // "A1" with keyId "5" becomes "A15". Other templates are cached as template JSON.
            if (Constants.INSTANCE.getCustomType().equals(templateItem.getTemplateId())) {
                // Null fetched keys iterate as an empty array, so nothing is recorded.
                for (GHTemplatedKeys item : templateKeys != null ? templateKeys : new GHTemplatedKeys[0]) {
                    propertiesCallback.service.getDeviceInfoMap().put(propertiesCallback.address + item.getKeyId(), item.getDisplayName());
                }
            } else {
                propertiesCallback.service.saveIrKeyNames(propertiesCallback.address, result.getJSONObject("template"));
            }
            // The whole result, template included, goes through filterProperties with the caller's
            // accessMode.
            String finalResult = propertiesCallback.service.filterProperties(result.toString(), propertiesCallback.accessMode);
            propertiesCallback.callbackContext.success(finalResult);
        } catch (Exception ex) {
            ex.printStackTrace();
            propertiesCallback.callbackContext.success("");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        propertiesCallback.callbackContext.success("");
    }

    @Override
    public void onComplete() {
    }
}
