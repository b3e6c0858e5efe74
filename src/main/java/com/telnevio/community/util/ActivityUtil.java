/*
 * Routes the app to its screens: in-app browser pages, the system browser, Cordova pages,
 * mini-programs, login, identity verification, the main screen and device control pages. The
 * device entry points map a device's type, and sometimes its product id, to a page route with nine
 * format placeholders plus an optional remote-control type code. They then hand both to
 * openDeviceUrl, which fills in the device's fields and opens the route as a Cordova page; a
 * camera gets a ready-made native intent instead. The login helpers chain down to
 * startLoginActivity, which stores the user key on the application's service before starting the
 * login screen. Every method is static and the class keeps no state of its own.
 */
package com.telnevio.community.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHDevice;
import com.telnevio.aihomelib.model.GHDeviceType;
import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.Rcs_deviceKt;
import com.telnevio.aihomelib.model.Saas_deviceKt;
import com.telnevio.aihomelib.utils.JsonUtil;
import com.telnevio.community.ui.BrowserActivity;
import com.telnevio.community.ui.CordovaActivity;
import com.telnevio.community.ui.ir.DeviceController;
import com.telnevio.community.ui.login.LoginBySMSActivity;
import com.telnevio.community.ui.main.MainActivity;
import com.telnevio.community.ui.personal.VerifyStep1Activity;
import com.telnevio.community.ui.smarthome.camera.CameraActivity;
import com.telnevio.communitylib.model.CHAdInfo;
import com.telnevio.communitylib.model.CHAdLinkType;
import com.telnevio.communitylib.service.NCService;
import com.telnevio.lib.NCApplication;

import java.net.URLEncoder;
import java.util.Locale;

import unnamed.IntentKey;

/**
 * desc: 跳转相关工具类
 */

public class ActivityUtil {

    //region 网页相关

    //打开内嵌的网页
    public static void openBrowserPage(Context context, String url, String title) {
        // Explicit intent for the in-app browser, carrying the title and url under their IntentKey
        // keys; no flags are added, so the caller's context decides which task the page joins.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(IntentKey.TITLE.getKey(), title);
        intent.putExtra(IntentKey.URL.getKey(), url);
        context.startActivity(intent);
    }


    //打开内嵌的网页
    public static void openBrowserPageWithAuth(Context context, String url, String title, boolean check) {
        // Same as openBrowserPage, but also passes check under the AUTH key for BrowserActivity to
        // read.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(IntentKey.TITLE.getKey(), title);
        intent.putExtra(IntentKey.AUTH.getKey(), check);
        intent.putExtra(IntentKey.URL.getKey(), url);
        context.startActivity(intent);
    }

    /**
     * Variant of openBrowserPageWithAuth that can start the page in a new task, which Android
     * requires when context is not an Activity (for example an application or service context).
     */
    public static void openBrowserWithFlags(Context context, String url, Boolean newTask, String title, boolean check) {

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(IntentKey.TITLE.getKey(), title);
        intent.putExtra(IntentKey.AUTH.getKey(), check);
        intent.putExtra(IntentKey.URL.getKey(), url);
        // newTask is a boxed Boolean and is unboxed here, so a null value throws a
        // NullPointerException before anything starts.
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //跳转内置的cordova页面
    public static void openCordovaPage(Context context, String url) {
        // Cordova pages take their route under the WEB_PAGE key; openDeviceUrl sends every
        // formatted device route through this method.
        Intent intent = new Intent(context, CordovaActivity.class);
        intent.putExtra(IntentKey.WEB_PAGE.getKey(), url);
        context.startActivity(intent);
    }

    /**
     * Cordova counterpart of openBrowserWithFlags: NEW_TASK lets a non-Activity context start the
     * page, and newTask must not be null because it is unboxed.
     */
    public static void openCordovaPageInNewTask(Context context, Boolean newTask, String url) {
        Intent intent = new Intent(context, CordovaActivity.class);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(IntentKey.WEB_PAGE.getKey(), url);
        //启动页面
        context.startActivity(intent);
    }

    //跳转内置的cordova页面
    public static void openCordovaPageAnimated(Activity activity, String url, boolean anim) {
        Intent intent = new Intent(activity, CordovaActivity.class);
        intent.putExtra(IntentKey.WEB_PAGE.getKey(), url);
        //是否执行默认的动画
        intent.putExtra(IntentKey.ANIM.getKey(), anim);
        activity.startActivity(intent);
        // The custom enter and exit animations must be applied right after startActivity to affect
        // this transition; the same flag also travels in the ANIM extra so the opened page can
        // match it.
        if (anim) {
            activity.overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
        }
    }

    //跳转系统浏览器
    public static void openUrlInBrowser(Context context, String url) {
        if(!url.contains("http")){
            url = "http://" + url;
        }
        url = url.trim();
        Uri uri = Uri.parse(url);
        // Hands the Uri to whichever installed app handles ACTION_VIEW; if none does,
        // startActivity throws and nothing here catches it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
    //endregion

    //region 第三方小程序
    //打开第三方小程序
    public static void openMiniProgram(Context context, String id, String path) {

        // Any null argument shows the parameter-error toast and stops before the mini-program
        // helper is reached.
        if (context == null || id == null || path == null) {
            ToastUtil.showToastRes(context, R.string.error_msg_param_null);
            return;
        }

        // The helper is fetched per call from its getInstance factory and given the program id,
        // the path inside it and the context.
        TencentUtil tencentUtil = TencentUtil.getInstance(context);
        tencentUtil.jumpToMiniProgram(id, path, 0, context);
    }
    //endregion

    //region 广告跳转
    //通用url加载框架
    public static void openAdLink(Context context, CHAdInfo advertisementInfo) {
        // Ads whose link type is Wxminiapp open as a mini-program, with the ad's original id as
        // the program and its link url as the path; advertisementInfo must not be null.
        if (advertisementInfo.getLinkType() == CHAdLinkType.Wxminiapp) {
            TencentUtil tencentUtil = TencentUtil.getInstance(context);
            tencentUtil.jumpToMiniProgram(advertisementInfo.getAppletOriginalId(), advertisementInfo.getLinkUrl(), 0, context);
        } else {
            // Every other link type opens the link url in the in-app browser, titled with the ad's
            // name, the same way openBrowserPage does.
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(IntentKey.TITLE.getKey(), advertisementInfo.getName());
            intent.putExtra(IntentKey.URL.getKey(), advertisementInfo.getLinkUrl());
            context.startActivity(intent);
        }
    }

    //endregion

    //region 设备相关
    //根据设备的type类型,直接跳转到相关的页面
    public static void openDeviceControlPage(Context context, GHDevice device, boolean isOnline, boolean isOpen) {
        // A null device only shows the unsupported-type toast; nothing opens.
        if (device == null) {
            ToastUtil.showToastRes(context, R.string.error_msg_type_unsupport);
        } else {

            // pageUrl stays null unless a branch sets it, and rcsTypeId defaults to "" so the
            // final rcsTypeId= parameter is empty for devices that are not remote-control types.
            String pageUrl = null;
            String productId = device.getProductId();
            String rcsTypeId = "";
            GHDeviceType type = device.getType();
            // With a known type, the switch picks a route template; every template has the same
            // nine placeholders in the same order, which openDeviceUrl fills by position.
            if (type != null) {
                switch (type) {
                    // Cameras open a native screen: the device is passed as a Serializable in a
                    // Bundle under the VALUE key, and because pageUrl is still null here
                    // openDeviceUrl takes its intent branch and starts this intent.
                    case Camera: {
                        Intent intent = new Intent(context, CameraActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(IntentKey.DEVICE.getKey(), device);
                        intent.putExtra(IntentKey.VALUE.getKey(), bundle);
                        openDeviceUrl(context, device, isOnline, isOpen, pageUrl, intent, rcsTypeId);
                        return;
                    }
                    case Light:
                    case Light_IR2:
                    case Light_IR3:
                        // One specific product id gets the controlledLamp page; every other light
                        // of these three types gets simpleLights.
                        if ("tuyamzmg0q4z".equals(productId)) {
                            pageUrl = "controlledLamp?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        } else {
                            pageUrl = "simpleLights?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        }
                        break;
                    case TempLight:
                        pageUrl = "dimmingLights?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case Air:
                    case Air_Swing:
                    case Air_IR2:
                    case Air_IR3: {
                        pageUrl = "airCondition?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case AirConditioner_Speed2_Auto: {
                        pageUrl = "airConditionSpeed2?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case AirConditioner_Speed5_Auto: {
                        pageUrl = "airConditionSpeed5?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case FreshAir_MIX: {
                        pageUrl = "panasonicFreshAir?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case FreshAir:
                    case FreshAir_Switch_Mode: {
                        pageUrl = "freshAir?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case Projector:
                    case Projector_IR3:
                        // Generic products (no product id, or the power key code) get the plain
                        // page with an empty rcsTypeId; any other product id gets the
                        // remote-control page together with the encoded Pro type code.
                        if (isGenericProduct(device)) {
                            pageUrl = "projector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        } else {
                            // The remote-control type enum is turned into its numeric code and
                            // then into a string, so it fits the %s placeholder at the end of the
                            // route.
                            rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.Pro));
                            pageUrl = "rCSProjector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        }
                        break;
                    case Power_Amplifier:
                    case Power_Amplifier_IR3:
                        if (isGenericProduct(device)) {
                            pageUrl = "power?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        } else {
                            rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.PA));
                            pageUrl = "rCSPower?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        }
                        break;
                    // Fan, DVD, set-top box, box, camera, air-cleaner and water-heater IR types
                    // always take the remote-control page, with no generic-product check.
                    case Fan_IR3:
                        rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.FAN));
                        pageUrl = "rCSFan?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case DVD_IR3:
                        rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.DVD));
                        pageUrl = "rCSDVDRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case STB_IR3:
                        rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.STB));
                        pageUrl = "rCSsetTopBoxRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case TV_IR2:
                    case TV_IR3:
                        if (isGenericProduct(device)) {
                            pageUrl = "tvControllerForNative?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        } else {
                            rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.TV));
                            pageUrl = "rcsTvControllerForNative?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        }
                        break;
                    case Box_IR3:
                        rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.BOX));
                        pageUrl = "rCSBox?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case SLR_IR3:
                        rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.SLR));
                        pageUrl = "rCSSLRCamera?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    // Curtain and Curtain_Switch open the same page, as do the two double-track
                    // variants below; only the type= code in the formatted url differs between
                    // them.
                    case Curtain:
                        pageUrl = "curtain?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case Curtain_Switch:
                        pageUrl = "curtain?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;

                    case Curtain_Double:
                        pageUrl = "curtainDoubleTrack?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case Curtain_Double_Switch:
                        pageUrl = "curtainDoubleTrack?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case IRPanel: {
                        pageUrl = "customizeRemoteContollerLearned?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    // Both floor-heating types share one route and differ only in the type=
                    // parameter.
                    case FloorHeat: {
                        pageUrl = "floorHeat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case FloorHeat_Switch: {
                        pageUrl = "floorHeat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case AirSensor:
                    case AirSensorZ514:
                    case AirSensorZ514_01:
                    case AirSensorZ514_02:
                    case AirSensorZ514_03:
                    case AirSensorZ514_04: {
                        pageUrl = "airDetector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case AirSensorZ514_B: {
                        pageUrl = "airDetectorLiLin?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    // SmokeSensor, FuelGasSensor, WaterSensor, DoorSensor, PanelSensor,
                    // IRBodySensor, EmergencyButton and NormalDISensor all open generalSensor,
                    // each with its own type code.
                    case SmokeSensor: {
                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case FuelGasSensor: {
                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case WaterSensor: {
                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case DoorSensor: {
                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case PanelSensor: {
                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case WaterValve: {

                        pageUrl = "waterValve?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case IRBodySensor: {

                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case SmartSocket: {
                        pageUrl = "smartSocket?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case TempHumiSensor: {
                        pageUrl = "tempHumiSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    // The central-control AC module shares the ac page with plain Ac devices.
                    case CentralControlACModule:
                    case Ac: {
                        pageUrl = "ac?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case EmergencyButton: {
                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case AcoustoOpticSensor: {
                        pageUrl = "audibleVisualAlarm?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case NormalDISensor: {
                        pageUrl = "generalSensor?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case Player: {
                        pageUrl = "player?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case Elevator: {
                        pageUrl = "elevator?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case Bacground_Music_4_Areas:
                    case Bacground_Music: {
                        pageUrl = "backgroundMusic?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case DryingRack:
                    case DryingRack_Air_Drying_Disinfection: {
                        pageUrl = "dryingRack?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case Video_Matrix_4_In_4_Out:
                    case Video_Matrix_8_In_8_Out: {
                        pageUrl = "videoMatrix?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    }
                    case ColorTemperatureLamp:
                        pageUrl = "colorTempLight?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    // Password locks use a nested route under smartLock, while SmartDoorLock uses
                    // smartLock itself.
                    case SmartPasswordLock:
                        pageUrl = "smartLock/usePassword?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case SmartDoorLock:
                        pageUrl = "smartLock?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case SchneiderScenePanel:
                        pageUrl = "schneiderScenePanel?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case ColoredLamp:
                        pageUrl = "coloredLamp?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case _3Wind_Turbine:
                        pageUrl = "windTurbine?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case _3Thermostat:
                        pageUrl = "thermostat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case _3Fans:
                        pageUrl = "fans?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case AirPurifier_IR3:
                        rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.AirClean));
                        pageUrl = "rCSAirCleaner?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    case WaterHeater_IR3:
                        rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.WaterHeat));
                        pageUrl = "rCSWaterHeat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                    default:
                        // Types without their own case fall back to a numeric route; for a type
                        // whose code were 42, this gives "device/42", and the next line appends
                        // the standard query template. The fixed locale keeps the digits
                        // independent of the device's default locale.
                        pageUrl = String.format(Locale.CHINA, "device/%d", Saas_deviceKt.encodeGHDeviceType(JsonUtil.Companion, type));
                        pageUrl += "?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                        break;
                }
            } else {
                // A device with no type opens only if its product id is one of these three listed
                // values; openDeviceUrl then sends type=0, because it encodes a type only when one
                // is present.
                if ("tuyay3qje6fu2ysqcx7g".equals(productId) || "yingshiCSCMTCHIME".equals(productId) || "tuyarrik5q7kinreazms".equals(productId)) {
                    pageUrl = "deviceNoPhysicalModelMiLi?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                } else {
                    // Any other untyped device shows the toast and returns before openDeviceUrl is
                    // called, so it is never reached with a null route from here.
                    ToastUtil.showToastRes(context, R.string.error_msg_type_unsupport);
                    return;
                }
            }
            // No intent is passed on this path, so a null pageUrl here would end in the
            // unsupported toast inside openDeviceUrl.
            openDeviceUrl(context, device, isOnline, isOpen, pageUrl, null, rcsTypeId);
        }
    }

    //根据类型跳转页面
    public static void openDeviceControlByType(Context context, GHDevice device, boolean isOnline, boolean isOpen) {
        // Unlike openDeviceControlPage, this entry point has no product-id fallback for untyped
        // devices: a missing type always ends in the toast.
        if (device == null || device.getType() == null) {
            ToastUtil.showToastRes(context, R.string.error_msg_type_unsupport);
        } else {
            String pageUrl = null;
            String productId = device.getProductId();
            String rcsTypeId = "";
            GHDeviceType type = device.getType();
            // For IR types, the product id chooses between the device's own control page
            // (keySwingCode) and a brand or provider list; the remote-control type code is set in
            // each case, except IRPanel and default.
            switch (type) {
                case TV_IR3:
                    // For TV_IR3, the swing and lock codes open the TV controller, the fan and
                    // timer codes open the brand list, and any other product id leaves pageUrl
                    // null, which makes openDeviceUrl show the unsupported toast.
                    if (DeviceController.keySwingCode.equals(productId) || DeviceController.keyLockCode.equals(productId)) {
                        pageUrl = "rcsTvControllerForNative?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else if (DeviceController.keyFanCode.equals(productId) || DeviceController.keyTimerCode.equals(productId)) {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    // Set even when pageUrl stayed null above; in that case it has no effect,
                    // because nothing is opened.
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.TV));
                    break;
                // Air-conditioner IR devices always go to the brand list, whatever their product
                // id.
                case Air_IR3:
                    pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.AC));
                    break;
                case Fan_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSFan?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.FAN));
                    break;
                case Projector_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSProjector?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.Pro));
                    break;
                case STB_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSsetTopBoxRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        // Set-top boxes list providers rather than brands when the product id is
                        // not the swing code.
                        pageUrl = "device/rCSProviderLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.STB));
                    break;
                case SLR_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSSLRCamera?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.SLR));
                    break;
                case Power_Amplifier_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSPower?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.PA));
                    break;
                case Box_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSBox?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.BOX));
                    break;
                case DVD_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSDVDRemoteControl?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.DVD));
                    break;
                case AirPurifier_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSAirCleaner?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.AirClean));
                    break;
                case WaterHeater_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSWaterHeat?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.WaterHeat));
                    break;
                case Light_IR3:
                    if (DeviceController.keySwingCode.equals(productId)) {
                        pageUrl = "rCSLight?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    } else {
                        pageUrl = "device/rCSBandsLists?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    }
                    rcsTypeId = String.valueOf(Rcs_deviceKt.encodeGHRcsDeviceTypeId(JsonUtil.Companion, GHRcsDeviceTypeId.Light));
                    break;
                // IRPanel opens the learned custom remote page and keeps rcsTypeId as "", so the
                // url ends with an empty rcsTypeId=.
                case IRPanel:
                    pageUrl = "customizeRemoteContollerLearned?deviceId=%s&address=%s&name=%s&zoneName=%s&zoneId=%s&isOnline=%b&isOpen=%b&type=%d&rcsTypeId=%s";
                    break;
                // Any other type leaves pageUrl null, and openDeviceUrl then shows the
                // unsupported-type toast.
                default:
                    break;
            }
            openDeviceUrl(context, device, isOnline, isOpen, pageUrl, null, rcsTypeId);
        }
    }

    /**
     * Fills a route template with the device's values and opens it as a Cordova page. If there is
     * no template it starts the given native intent instead, and with neither it shows the
     * unsupported toast. The template must take, in order, four strings, the zone id, two
     * booleans, an int and a string.
     */
    public static void openDeviceUrl(Context context, GHDevice device, boolean isOnline, boolean isOpen, String pageName, Intent intent, String rcsTypeId) {
        //打开相关的页面
        if (pageName != null) {
            // Encoding and formatting errors are caught below, so a bad template or value only
            // logs a stack trace and opens nothing.
            try {

                // 0 stands in for the type code when the device has no type, which the
                // untyped-product path of openDeviceControlPage relies on.
                int type = 0;
                if (device.getType() != null) {
                    type = Saas_deviceKt.encodeGHDeviceType(JsonUtil.Companion, device.getType());
                }

                //设备地址
                String macAddress = device.getId();
                // getId fills deviceId= and getAddress fills address=, in that order in the
                // template.
                String macAddressRs485 = device.getAddress();
                String zoneName = device.getZoneName();
                String name = device.getName();
                //编码后的参数
                if (zoneName != null) {
                    // Names and zone names are form-encoded as UTF-8 so spaces, & and non-ASCII
                    // text cannot break the query: "Living room" becomes "Living+room". A missing
                    // zone name becomes an empty string.
                    zoneName = URLEncoder.encode(zoneName, "utf-8");
                } else {
                    zoneName = "";
                }

                if (name != null) {
                    name = URLEncoder.encode(name, "utf-8");
                }

                // Example with the curtain template: id "D1", address "5", name "Hall+lamp", zone
                // "Living+room", zone id 3, online true, open false, type code 7 and rcsTypeId ""
                // give
                // "curtain?deviceId=D1&address=5&name=Hall+lamp&zoneName=Living+room&zoneId=3&isOnline=true&isOpen=false&type=7&rcsTypeId=".
                String url = String.format(pageName, macAddress, macAddressRs485, name, zoneName, device.getZoneId(), isOnline, isOpen, type, rcsTypeId);
                openCordovaPage(context, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent != null) {
            // Reached only when no template was chosen; the camera branch of openDeviceControlPage
            // is the caller that supplies an intent.
            context.startActivity(intent);
        } else {
            // Neither a route nor an intent: the device type has no page.
            ToastUtil.showToastRes(context, R.string.error_msg_type_unsupport);
        }
    }
    //endregion

    //region 登录登出与主页
    public static void startLoginWithMessage(Context context, String userKey) {
        // Opens login without extra data; a null userKey also clears the task, as
        // startLoginWithBundle decides.
        startLoginWithBundle(context, null, userKey);
    }

    public static void startLoginDefault(Context context) {
        // Passing a null key always clears the back stack and starts login as the only screen.
        startLoginWithMessage(context, null);
    }

    //bClear为true就表示要清空所有的task
    public static void startLoginActivity(Context context, Bundle bundle, String userKey, boolean bClear) {
        // The application context is cast to NCApplication, so the app must run with that
        // Application class or the cast throws.
        NCApplication ncApplication = (NCApplication) context.getApplicationContext();
        NCService service = ncApplication.getService();
        // The key is stored before the login screen starts, so that screen can read it from the
        // service; a null key is stored as well.
        if (service != null) {
            service.setUserKey(userKey);
        }
        Intent intent = new Intent(context, LoginBySMSActivity.class);
        if (bClear) {
            // CLEAR_TASK only takes effect together with NEW_TASK; the pair removes every existing
            // screen, so login becomes the sole activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            // The caller's bundle is nested under the DATA key rather than merged into the
            // intent's extras.
            intent.putExtra(IntentKey.DATA.getKey(), bundle);
        }
        context.startActivity(intent);
    }

    public static void startLoginWithBundle(Context context, Bundle bundle, String userKey) {
        // The task is cleared only when there is no user key; with a key, login opens on top of
        // the current screens.
        startLoginActivity(context, bundle, userKey, userKey == null);
    }

    /**
     * The login screen, answering the caller's onActivityResult with this request code.
     */
    public static void startLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginBySMSActivity.class), requestCode);
    }

    /**
     * Runs as a screen is left by exitActivity, before it finishes: a screen that is the last one
     * open (the login screen started in a cleared task, left after logging in or to browse without
     * an account) opens the main screen instead of closing the app.
     */
    public static void onActivityExit(Activity activity) {
        // The MainActivity check stops the main screen from restarting itself when it is the one
        // being left.
        if (!(activity instanceof MainActivity) && ActivityStackManager.getInstance().getActivityCount() <= 1) {
            openMainActivity(activity);
        }
    }

    //跳转到MainActivity
    public static void openMainActivity(Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Clears the whole task so the main screen becomes the only activity, even when called
        // from deep inside a stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The custom transition is applied immediately after startActivity so that it replaces the
        // default animation for this switch.
        context.overridePendingTransition(R.anim.main_enter, R.anim.main_exit);
    }
    //endregion

    //region 一些单例跳转事件
    //校验
    public static void startVerifyForResult(Activity context, int requestCode) {
        // The verification result comes back to this activity's onActivityResult with requestCode.
        Intent intent = new Intent(context, VerifyStep1Activity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startVerifyForResultFromFragment(Fragment context, int requestCode) {
        // Uses the fragment's own startActivityForResult so the result reaches the fragment's
        // onActivityResult; the fragment must be attached, or getActivity returns null.
        Intent intent = new Intent(context.getActivity(), VerifyStep1Activity.class);
        context.startActivityForResult(intent, requestCode);
    }

    //endregion

    //region 判断方法
    public static boolean isGenericProduct(GHDevice device) {
        // A device counts as generic when it has no product id or when its id equals the power key
        // code; openDeviceControlPage uses this to choose between the plain and remote-control
        // pages for projectors, amplifiers and TVs.
        return device.getProductId() == null || DeviceController.keyPowerCode.equals(device.getProductId());
    }
    //endregion

}
