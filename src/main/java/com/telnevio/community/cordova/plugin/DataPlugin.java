/*
 * Bridges page calls into native work. execute dispatches on the action string and reads its
 * single argument as text from the first input. Depending on the action, it answers through the
 * Cordova callback, posts sticky EventBus events for screens to pick up, writes or reads
 * shared-preference cache values, or starts asynchronous requests. Asynchronous branches return
 * true at once and answer the callback later from their observers. getDeviceProperty hands off to
 * PropertiesCallback, which may chain into TemplateDetailCallback or DeviceTypeCallback before
 * answering. getLocationInfo may leave a listener in the locationListener field, and onDestroy
 * unregisters it.
 */
package com.telnevio.community.cordova.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.MainApplication;
import com.telnevio.community.cordova.event.ChooseAirDetectorEvent;
import com.telnevio.community.cordova.event.ChooseAreaEvent;
import com.telnevio.community.cordova.event.LastMessageEvent;
import com.telnevio.community.cordova.event.NewActionEvent;
import com.telnevio.community.cordova.event.NewConditionEvent;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.login.PhoneZoneNumActivity;
import com.telnevio.community.util.JsonUtils;
import com.telnevio.communitylib.model.CHCommunityUserAsset;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;

import java.util.HashMap;

import kotlin.Unit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ApartmentChangedEvent;
import io.reactivex.disposables.Disposable;
import unnamed.RequestCode;
import unnamed.ResultObserver;
import unnamed.AnalyticsTarget;
import com.telnevio.aihomelib.service.GHServiceEvents;

/**
 * CDP消息下发, 读取消息意图，保存本地缓存等
 */
public class DataPlugin extends CordovaPlugin {

    /**
     * Set by getLocationInfo only when no cached fix exists, and null until then. Each such call
     * replaces the reference, and onDestroy reads this field to stop updates.
     */
    public LocationListener locationListener;

    @Override
    public void onDestroy() {
        // Null when no getLocationInfo call needed live updates. Otherwise removing updates here
        // stops the location service from calling back into a torn-down plugin.
        if (locationListener != null) {
            ((LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Entry point for every call from the page. Unknown actions reach the final return false.
     */
    @Override
    public boolean execute(String action, JSONArray inputs, CallbackContext callbackContext) throws JSONException {

        // opt returns null when there is no first argument, and String.valueOf then gives the text
        // "null", so msg itself is never null.
        String msg = String.valueOf(inputs.opt(0));
        // The sendCdpData and refreshApartment branches check this for null before use.
        NCService service = ((NCApplication) cordova.getActivity().getApplication()).getService();

        switch (action) {
            case "sendCdpData":
                String jsonString = msg;
                // fastjson parses any JSON value, but only an object is accepted below. For
                // example, "[1]" parses to an array and is answered with error("").
                Object obj = JSON.parse(jsonString);
                JSONObject json = null;
                if(obj instanceof  JSONObject) {
                    json = (JSONObject) obj;
                }
                if(json != null) {
                    // Copies the parsed object's top-level keys into a plain map for the analytics
                    // call. Nested values stay as the parsed fastjson objects.
                    HashMap<String, Object> map = new HashMap<>();
                    for(String key: json.keySet()) {
                        map.put(key, json.get(key));
                    }
                    if(service != null) {
                        AnalyticsTarget.AnalyticsHelper.trackEvent(service, map, true);
                        // The page gets an empty success string, and nothing from the tracking
                        // call is passed back.
                        callbackContext.success("");
                    } else {
                        callbackContext.error("");
                    }

                }else {
                    callbackContext.error("");
                }
                return true;

            case "refreshApartment":
                if(service == null) {
                    callbackContext.error("");
                    return true;
                }
                // Only onComplete acts, and emitted asset lists and errors are not handled here.
                // On this path the page callback gets no answer; the refresh is signalled through
                // ApartmentChangedEvent instead.
                service.getUserAssets(null, false).subscribe(new ResultObserver<CHCommunityUserAsset[]>() {
                    /**
                     * 订阅
                     *
                     * @param d
                     */
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    /**
                     * 当订阅管理器返回资产列表时
                     *
                     * @param t
                     */
                    @Override
                    public void onNext(CHCommunityUserAsset[] t) {

                    }

                    /**
                     * 当订阅管理器返回错误时
                     *
                     * @param e
                     */
                    @Override
                    public void onError(Throwable e) {

                    }

                    /**
                     * 当Observable终止返回成功时
                     */
                    @Override
                    public void onComplete() {
                        // If there is no current asset after the refresh, the manager's default
                        // asset becomes current. Otherwise the current asset is passed to
                        // switchDefaultAsset.
                        if (service.getCurrentAsset() == null) {
                            service.getAssetManager().setCurrentAsset(service.getAssetManager().getDefaultAsset());
                        } else {
                            service.switchDefaultAsset(service.getCurrentAsset());
                        }
                        EventBus eventBus = EventBus.getDefault();
                        // Sticky, so a subscriber that registers after this post still receives
                        // the latest ApartmentChangedEvent.
                        eventBus.postSticky(new ApartmentChangedEvent(false));
                    }
                });
                return true;

            case "refreshDevices":
                // Pushes a Unit signal into the shared refresh subject. The page callback is not
                // answered.
                GHServiceEvents.INSTANCE.getRefreshSubject().onNext(Unit.INSTANCE);
                return true;

            case "chooseAirDetector":
                ChooseAirDetectorEvent event = JsonUtils.fromJson(msg, ChooseAirDetectorEvent.class);

                String currentAptId = "";
                // The id stays "" unless the service, its current asset and that asset's id are
                // all present.
                if(((NCApplication)cordova.getActivity().getApplication()).getService() !=null &&
                        ((NCApplication)cordova.getActivity().getApplication()).getService().getCurrentAsset() !=null&&
                        ((NCApplication)cordova.getActivity().getApplication()).getService().getCurrentAsset().getId()!=null){
                    currentAptId = ((NCApplication)cordova.getActivity().getApplication()).getService().getCurrentAsset().getId();
                }
                if(event == null || currentAptId==null){
                    return true;
                }
                // Stores the detector id under the current apartment id, then also sets it as the
                // default on the device manager. The page callback is not answered.
                SharePreferenceUtils.INSTANCE.putAirSensor(currentAptId,event.getDefaultAirDetectorId());
                // 在这设置默认的空气检测器
                ((NCApplication) cordova.getActivity().getApplication()).getGhService().getDeviceManager().setDefaultAirDetector(event.getDefaultAirDetectorId());

                return true;
            case "saveDataToCache":
                // Expects an object with fields fileName and data. Malformed JSON throws
                // JSONException out of execute.
                org.json.JSONObject saveObj = new org.json.JSONObject(msg);
                boolean containsFile = saveObj.has("fileName");
                boolean containsData = saveObj.has("data");
                if(containsFile){
                    String fileN = saveObj.getString("fileName");
                    if(containsData){
                        String data = saveObj.getString("data");
                        // A missing fileName, missing data or empty data all fall through to
                        // error(""). For example, {"fileName":"a","data":"x"} stores "x" under "a"
                        // and answers "x".
                        if(!data.isEmpty()){
                            SharePreferenceHelper.put(fileN,data);
                            callbackContext.success(data);
                            return true;
                        }
                    }
                }
                callbackContext.error("");
                return true;
            case "readDataFromCache":
                // Here the argument is the cache key itself, not JSON.
                if(!msg.isEmpty()){
                    String value = (String) SharePreferenceHelper.get(msg,"");
                    // Because get defaults to "", a stored empty string and an absent key both
                    // answer error.
                    if(value==null||value.equals("")){
                        callbackContext.error("");
                    }else {
                        callbackContext.success(value);
                    }
                }

                return true;
            case "chooseCityArea":
                // Logs the parsed object. A sticky ChooseAreaEvent is posted only when a name
                // field exists, and the page callback is not answered.
                org.json.JSONObject chooseObj = new org.json.JSONObject(msg);
                Logger.d(chooseObj);
                if(chooseObj.has("name")){
                    String name = chooseObj.getString("name");
                    ChooseAreaEvent event2 = new ChooseAreaEvent(name);
                    EventBus eventBus = EventBus.getDefault();
                    eventBus.postSticky(event2);
                }
                return true;

            case "choosePhoneArea":
                // Starts the zone picker for a result, then hands the callback to the hosting
                // activity without answering it here. The activity must be a CordovaActivity or
                // the cast throws ClassCastException.
                Intent intent = new Intent(this.cordova.getActivity(), PhoneZoneNumActivity.class);
                this.cordova.getActivity().startActivityForResult(intent, RequestCode.WEB_CHOOSE_PHONE_AREA.getCode());
                ((CordovaActivity) this.cordova.getActivity()).setCallbackContext(callbackContext);
                return true;
            //返回错误消息
            case "transError":
                // Finds the message by a linear scan of GHErrorCode, and a missing errorCode field
                // throws JSONException. An unknown code is answered with RequiredFail's message,
                // still through success.
                org.json.JSONObject errorObj = new org.json.JSONObject(msg);
                String errorCode = errorObj.getString("errorCode");
                for(GHErrorCode code: GHErrorCode.values()){
                    if(code.getCode().equals(errorCode)){
                        callbackContext.success(code.getMsg());
                        return true;
                    }
                }
                callbackContext.success(GHErrorCode.RequiredFail.getMsg());
                return true;
            case "addCondition":
                // Posts the raw argument text as a sticky event. The addAction case below reuses
                // this eventBus variable because all switch cases share one scope.
                EventBus eventBus = EventBus.getDefault();
                eventBus.postSticky(new NewConditionEvent(msg));
                return true;
            case "addAction":
                // Same pattern as addCondition, with a NewActionEvent.
                eventBus = EventBus.getDefault();
                eventBus.postSticky(new NewActionEvent(msg));
                return true;
            case "readLastMessage":
                // Only lastMessageId is kept. A null parse result returns without touching
                // preferences, and no case here answers the callback.
                LastMessageEvent lastMessageEvent = JsonUtils.fromJson(msg,LastMessageEvent.class);
                if(lastMessageEvent == null){
                    return true;
                }
                SharePreferenceUtils.INSTANCE.setLastMessageId(lastMessageEvent.getLastMessageId());
                return true;
            case "getDeviceProperty":
                // getString and getInt throw when address or accessMode is absent, while productId
                // defaults to "".
                org.json.JSONObject jsonObj = new org.json.JSONObject(msg);
                String address = jsonObj.getString("address");
                String _productId = "";
                if(jsonObj.has("productId")){
                    _productId = jsonObj.getString("productId");
                }
                int accessMode = jsonObj.getInt("accessMode");

                GHService ghService = ((MainApplication) cordova.getActivity().getApplication()).getGhService();
                // Captured now so that PropertiesCallback can read the device's original type when
                // no template applies.
                GHDevice device = ghService.getDeviceManager().findDeviceByAddress(address);
                // The answer is sent later, from PropertiesCallback or from a callback it chains
                // into.
                ghService.getDeviceProperties(address, _productId)
                        .subscribe(new PropertiesCallback(this, ghService, address,
                                _productId, accessMode, callbackContext, device));
                return true;
            case "getLocationInfo":

                // Proceeds when fine or coarse location is granted. error is sent only when both
                // are missing.
                if(ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                    callbackContext.error("");
                    return true;
                }
                LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
                Logger.d("GPS enable:"+locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                Logger.d("NETWORK enable:"+locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                String provider = "";
                // The network provider is preferred over GPS. With neither enabled, the page gets
                // error.
                if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                    provider = LocationManager.NETWORK_PROVIDER;
                }else if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    provider = LocationManager.GPS_PROVIDER;
                }else{
                    callbackContext.error("");
                    return true;
                }

                Logger.d("provider:"+provider);
                // A cached fix answers at once. Without one, live updates are requested below.
                Location location = locationManager.getLastKnownLocation(provider);

                if (location == null) {
                    // Kept in a field. The listener removes itself on its first fix, so only the
                    // first fix is reported.
                    locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Logger.d("longitude:" + location.getLongitude());
                            Logger.d("latitude:" + location.getLatitude());
                            locationManager.removeUpdates(this);
                            org.json.JSONObject obj = new org.json.JSONObject();
                            try {
                                obj.put("longitude",location.getLongitude());
                                obj.put("latitude",location.getLatitude());
                            } catch (JSONException e) {
                                // put throws JSONException for non-finite doubles. It is rethrown
                                // unchecked because onLocationChanged cannot throw checked
                                // exceptions.
                                throw new RuntimeException(e);
                            }
                            callbackContext.success(obj.toString());
                            // 定位成功，你可以获取位置信息的经度和纬度等信息位置信息的经度和纬度等信息
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                            Logger.d("onStatusChanged:"+(status));
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            Logger.d("onProviderEnabled:"+(provider));
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            Logger.d("onProviderDisabled:"+(provider));
                        }
                    };//监听位置信息
                    // Asks for updates with a 1000 ms minimum interval and a 0 m minimum distance.
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                }else{
                    Logger.d("location != null"+(provider));
                    org.json.JSONObject locationJson = new org.json.JSONObject();
                    try {
                        locationJson.put("longitude",location.getLongitude());
                        locationJson.put("latitude",location.getLatitude());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Same {longitude, latitude} string shape as the listener path, so the page
                    // reads both answers alike.
                    callbackContext.success(locationJson.toString());
                }
                return true;
        }
        return false;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }
}
