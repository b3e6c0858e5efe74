/*
 * Last step of a getDeviceProperty request when no IR template applies. It puts the device type's
 * properties into the shared result object, filters that object by access mode, and answers the
 * page; stream errors answer with an empty success string.
 */
package com.telnevio.community.cordova.plugin;

import com.telnevio.aihomelib.model.GHLoadedDeviceType;
import com.telnevio.aihomelib.model.GHProperty;
import com.telnevio.aihomelib.model.Rcs_deviceKt;
import com.telnevio.aihomelib.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class DeviceTypeCallback extends ResultObserver<GHLoadedDeviceType> {
    public final PropertiesCallback propertiesCallback;
    public final JSONObject result;
    /**
     * One-slot array shared with PropertiesCallback. The final filtered string is written into
     * slot 0.
     */
    public final String[] resultHolder;

    public DeviceTypeCallback(PropertiesCallback propertiesCallback, JSONObject result, String[] resultHolder) {
        this.propertiesCallback = propertiesCallback;
        this.result = result;
        this.resultHolder = resultHolder;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(GHLoadedDeviceType deviceType) {
        GHProperty[] properties = deviceType.getProperties();
        try {
            // Replaces the properties array that PropertiesCallback already put with one encoded
            // from the loaded type. A JSONException here is only printed, and the answer is still
            // sent.
            result.put("properties", JsonUtil.Companion.toJsonArray(properties, DeviceTypeCallback::encodeProperty));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        resultHolder[0] = propertiesCallback.service.filterProperties(result.toString(), propertiesCallback.accessMode);
        propertiesCallback.callbackContext.success(resultHolder[0]);
    }

    @Override
    public void onError(Throwable throwable) {
        // Answers success with "" rather than error.
        propertiesCallback.callbackContext.success("");
    }

    public static Object encodeProperty(GHProperty ghProperty) {
        return Rcs_deviceKt.encodeGHProperty(JsonUtil.Companion, ghProperty);
    }

    @Override
    public void onComplete() {
    }
}
