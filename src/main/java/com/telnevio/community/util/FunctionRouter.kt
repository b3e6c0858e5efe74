/*
 * Maps community function codes to icon and title resources, and maps service codes to description
 * and icon resources. It also routes a tapped function to the screen that serves it. Except for
 * ALL, openFunction first checks login, real-name verification and house certification against the
 * service's current user and asset; when a check fails it shows a bottom dialog and stops. Custom
 * functions then open a web page or a mini program, and built-in codes either open a Cordova page
 * directly or build an Intent that is started at the end. The visitor and door codes read the
 * SPWC001 community config JSON to choose between a consign screen, face registration and the door
 * screen.
 */
package com.telnevio.community.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHIdentifyVerifyStatus
import com.telnevio.community.ui.dialog.bottom.BottomDialog
import com.telnevio.community.ui.`fun`.FunActivity
import com.telnevio.community.ui.monitor.MonitorActivity
import com.telnevio.community.ui.pass.ConsignActivity
import com.telnevio.community.ui.pass.OpenDoorActivity
import com.telnevio.community.ui.personal.FacePolicyActivity
import com.telnevio.community.ui.personal.RegisterFaceActivity
import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityFunctionCode
import com.telnevio.communitylib.model.CHDeliverStatus
import com.telnevio.communitylib.model.CHUserFaceDetailInfo
import com.telnevio.communitylib.model.getUserFace
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.communitylib.service.NCService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import unnamed.RequestCode
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import unnamed.IntentKey

object FunctionRouter {

    /**
     * Returns a drawable id for the code; null and any code without a branch, such as FUN02014,
     * fall back to the common icon.
     */
    fun getFunctionIcon(functionCode: CHCommunityFunctionCode?): Int {
        return when (functionCode) {
            null -> R.drawable.ic_fun_common
            CHCommunityFunctionCode.ALL -> R.drawable.ic_fun_all
            CHCommunityFunctionCode.FUN01001 -> R.drawable.ic_fun_1001_visitor
            CHCommunityFunctionCode.FUN01002 -> R.drawable.ic_fun_1002_open_door
            CHCommunityFunctionCode.FUN01003 -> R.drawable.ic_fun_1003_monitor
            CHCommunityFunctionCode.FUN01004 -> R.drawable.ic_fun_1004_lock_car
            CHCommunityFunctionCode.FUN01005 -> R.drawable.ic_fun_1005_yellow_page
            CHCommunityFunctionCode.FUN01006 -> R.drawable.ic_fun_1006_alarm
            CHCommunityFunctionCode.FUN01007 -> R.drawable.ic_fun_1007_smart_home
            CHCommunityFunctionCode.FUN01008 -> R.drawable.ic_fun_1008_bill_payment
            CHCommunityFunctionCode.FUN01009 -> R.drawable.ic_fun_1009_work_order
            CHCommunityFunctionCode.FUN01010 -> R.drawable.ic_fun_1010_housekeeper
            CHCommunityFunctionCode.FUN01011 -> R.drawable.ic_fun_1011_bulletin
            CHCommunityFunctionCode.FUN01012 -> R.drawable.ic_fun_1012_library
            CHCommunityFunctionCode.FUN01013 -> R.drawable.ic_fun_1013_activity_center
            CHCommunityFunctionCode.FUN01014 -> R.drawable.ic_fun_1014_parking_payment
            CHCommunityFunctionCode.FUN01015 -> R.drawable.ic_fun_1015_elevator
            CHCommunityFunctionCode.FUN01016 -> R.drawable.ic_fun_1016_robot
            CHCommunityFunctionCode.FUN02006 -> R.drawable.ic_fun_2006_exit_note
            CHCommunityFunctionCode.FUN02007 -> R.drawable.ic_fun_2007_consult
            CHCommunityFunctionCode.FUN02008 -> R.drawable.ic_fun_2008_complaint
            // FUN02009 and FUN02010 share one icon, though getFunctionTitle gives them different
            // titles.
            CHCommunityFunctionCode.FUN02009,
            CHCommunityFunctionCode.FUN02010 -> R.drawable.ic_fun_2009_payment_center
            else -> R.drawable.ic_fun_common
        }
    }

    /**
     * Returns a string id; null yields all_fun while ALL yields all2, and any code without a
     * branch also falls back to all_fun.
     */
    fun getFunctionTitle(function: CHCommunityFunctionCode?): Int {
        return when (function) {
            null -> R.string.all_fun
            CHCommunityFunctionCode.ALL -> R.string.all2
            CHCommunityFunctionCode.FUN01001 -> R.string.fun_1001_visitor
            CHCommunityFunctionCode.FUN01002 -> R.string.fun_1002_open_door
            CHCommunityFunctionCode.FUN01003 -> R.string.fun_1003_monitor
            CHCommunityFunctionCode.FUN01004 -> R.string.fun_1004_parking
            CHCommunityFunctionCode.FUN01005 -> R.string.fun_1005_yellow_page
            CHCommunityFunctionCode.FUN01006 -> R.string.fun_1006_alarm
            CHCommunityFunctionCode.FUN01007 -> R.string.fun_1007_aihome
            CHCommunityFunctionCode.FUN01008 -> R.string.fun_1008_bill_payment
            CHCommunityFunctionCode.FUN01009 -> R.string.fun_1009_repair
            CHCommunityFunctionCode.FUN01010 -> R.string.fun_1010_housekeeper
            CHCommunityFunctionCode.FUN01011 -> R.string.fun_1011_bulletin
            CHCommunityFunctionCode.FUN01012 -> R.string.fun_1012_library
            CHCommunityFunctionCode.FUN01013 -> R.string.fun_1013_activity_center
            CHCommunityFunctionCode.FUN01014 -> R.string.fun_1014_parking_payment
            CHCommunityFunctionCode.FUN01015 -> R.string.fun_1015_elevator_call
            CHCommunityFunctionCode.FUN01016 -> R.string.fun_1016_robot
            CHCommunityFunctionCode.FUN02006 -> R.string.fun_2006_exit_note
            CHCommunityFunctionCode.FUN02007 -> R.string.fun_2007_consult
            CHCommunityFunctionCode.FUN02008 -> R.string.fun_2008_complaint
            CHCommunityFunctionCode.FUN02009 -> R.string.fun_2009_payment_center
            CHCommunityFunctionCode.FUN02010 -> R.string.fun_2010_satisfaction
            CHCommunityFunctionCode.FUN02014 -> R.string.fun_2014_smart_club
            else -> R.string.all_fun
        }
    }

    /**
     * Matches the raw service code string; null, "0" or "5" all yield the first description, the
     * same as "1".
     */
    fun getServiceDescription(code: String?): Int {
        return when (code) {
            "1" -> R.string.service_desc_1
            "2" -> R.string.service_desc_2
            "3" -> R.string.service_desc_3
            "4" -> R.string.service_desc_4
            else -> R.string.service_desc_1
        }
    }

    /**
     * Same fallback as getServiceDescription: anything other than "1" to "4", including null, gets
     * the first icon.
     */
    fun getServiceIcon(code: String?): Int {
        return when (code) {
            "1" -> R.drawable.ic_service_1
            "2" -> R.drawable.ic_service_2
            "3" -> R.drawable.ic_service_3
            "4" -> R.drawable.ic_service_4
            else -> R.drawable.ic_service_1
        }
    }

    /**
     * requestCode is passed on to the verification screen so the calling Activity can receive its
     * result, and data is forwarded only to FunActivity for ALL. context is cast to Activity
     * whenever a dialog is shown, so callers that can hit a gate must pass an Activity.
     */
    fun openFunction(
        function: CHCommunityFunction,
        context: Context,
        mService: NCService,
        data: String?,
        requestCode: Int
    ) {
        // The ALL entry bypasses every gate below and goes straight to FunActivity.
        if (function.functionCode != CHCommunityFunctionCode.ALL) {
            // Any value other than an explicit No, including null, means login is required, so a
            // function with no flag still sends a guest to the login screen.
            if (GHBoolEnum.No != function.isVisitorAvailable && mService.currentUserInfo == null) {
                ActivityUtil.startLoginDefault(context)
                return
            }
            // A null user only reaches here when the function allows visitors, and its null status
            // also differs from ALREADY, so the dialog shows.
            if (GHBoolEnum.Yes == function.isIdentificationVerify
                && mService.currentUserInfo?.identifyVerifyStatus != GHIdentifyVerifyStatus.ALREADY
            ) {
                //去实名认证弹窗
                BottomDialog(context as Activity) { code, value ->
                    onRealNameAuthConfirm(context, requestCode, code, value)
                }.apply {
                    // show() is called before setContent, so the texts are applied to a dialog
                    // that is already showing.
                    show()
                    setContent(
                        R.string.real_name_authentication,
                        R.string.certified_for_module_tips,
                        R.string.go_to_certified
                    )
                }
                // Stops routing; the verification screen starts only if the user confirms the
                // dialog.
                return
            }
            // As with visitor access, anything but an explicit No means a current asset (house) is
            // required.
            if (GHBoolEnum.No != function.isIdentificationAvailable && mService.currentAsset == null) {
                // A verified user is sent to house certification, while an unverified one is asked
                // to verify identity first.
                if (mService.currentUserInfo?.identifyVerifyStatus == GHIdentifyVerifyStatus.ALREADY) {
                    //跳转房屋认证
                    BottomDialog(context as Activity) { code, value ->
                        onHouseCertificationConfirm(context, code, value)
                    }.apply {
                        show()
                        setContent(
                            R.string.certification_house,
                            R.string.certification_house_hint,
                            R.string.go_to_authenticate_house
                        )
                    }
                } else {
                    //没有实名认证，也没有房屋认证
                    BottomDialog(context as Activity) { code, value ->
                        onRealNameAuthNoApartmentConfirm(context, requestCode, code, value)
                    }.apply {
                        show()
                        setContent(
                            R.string.real_name_authentication,
                            R.string.certified_hint_no_apartment,
                            R.string.go_to_real_name_authentication
                        )
                    }
                }
                // Both branches end the call without launching the function.
                return
            }
        }

        // Stays null for branches that return early and for codes with no case; the null check at
        // the end turns the latter into a "please wait" toast.
        var intent: Intent? = null
        // Custom functions are routed by linkType alone and ignore functionCode; any linkType
        // other than 1 or 2 does nothing and still returns.
        if (function.isCustom == GHBoolEnum.Yes) {
            when (function.linkType) {
                1 -> {
                    // The last argument tells the browser page whether to attach auth; it is true
                    // only when isAuth is exactly Yes.
                    ActivityUtil.openBrowserPageWithAuth(
                        context,
                        function.link,
                        function.name,
                        function.isAuth == GHBoolEnum.Yes
                    )
                }
                2 -> {
                    // link is passed as the mini program path together with the original id.
                    TencentUtil.getInstance(context).jumpToMiniProgram(
                        function.appletOriginalId,
                        function.link,
                        0,
                        context
                    )
                }
            }
            return
        }


        when (function.functionCode) {
            CHCommunityFunctionCode.ALL -> {
                intent = Intent(context, FunActivity::class.java)
                intent.putExtra(IntentKey.DATA.key, data)
            }
            CHCommunityFunctionCode.FUN01001 -> {
                // Null when the SPWC001 config is missing or has no values, false when the JSON
                // lacks accessDenied, and true only for the string "1". Values that are not valid
                // JSON make JSONObject throw.
                val key: Boolean? = mService.assetManager.communityConfigs
                    .find { it.configCode == "SPWC001" }
                    ?.values
                    ?.let {
                        if (JSONObject(it).has("accessDenied")) {
                            "1" == JSONObject(it).getString("accessDenied")
                        } else {
                            false
                        }
                    }
                val asset = mService.currentAsset
                // Goes to the consign screen only when the asset awaits delivery and accessDenied
                // is "1"; a null key or a null asset falls through to the visitor page.
                if (asset?.deliverStatus == CHDeliverStatus.WAIT_DELIVER && key == true) {
                    intent = Intent(context, ConsignActivity::class.java)
                    // The title extra is a string resource id, not text.
                    intent.putExtra(IntentKey.TITLE.key, R.string.fun_1001_visitor)
                    context.startActivity(intent)
                    return
                } else {
                    ActivityUtil.openCordovaPage(context, "visitor/invitations")
                    return
                }
            }
            CHCommunityFunctionCode.FUN01002 -> {
                // All three default to false, so without the SPWC001 config the door screen opens
                // with both flags false.
                var qrCode = false
                var face = false
                var key = false
                //开门方式配置
                mService.assetManager.communityConfigs.find { it.configCode == "SPWC001" }?.values?.let {
                    // optString returns an empty string for a missing key, so an absent key reads
                    // as false; each value is compared to the string "1".
                    qrCode = "1" == JSONObject(it)
                        .optString("faceEnable")
                    face = "1" == JSONObject(it)
                        .optString("qrCodeEnable")
                    // has() guards getString, which throws for a missing key.
                    if (JSONObject(it).has("accessDenied")) {
                        key = "1" == JSONObject(it)
                            .getString("accessDenied")
                    }
                }
                val asset = mService.currentAsset
                val deliverStatus = asset?.deliverStatus
                // Same delivery check as FUN01001, but here key defaults to false rather than
                // null.
                if (deliverStatus == CHDeliverStatus.WAIT_DELIVER && key) {
                    intent = Intent(context, ConsignActivity::class.java)
                    intent.putExtra(IntentKey.TITLE.key, R.string.fun_1002_open_door)
                    context.startActivity(intent)
                    return
                }
                // When the flag read from qrCodeEnable is off and the one from faceEnable is on,
                // the face record is fetched instead of opening the door screen; for example,
                // {"faceEnable":"1","qrCodeEnable":"0"} takes this path.
                if (!face && qrCode) {
                    // The network call runs on the io scheduler and results are observed on the
                    // main thread, where the dialogs and startActivity run.
                    WebApi.getUserFace()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                            Observer<CHUserFaceDetailInfo?> {
                            override fun onError(e: Throwable) {
                                // Dismisses the wait dialog shown in onSubscribe before toasting
                                // the error message.
                                ProgressUtil.dismissDialog()
                                ToastUtil.showToastText(context, e.message)
                            }

                            override fun onSubscribe(d: Disposable) {
                                // Shown as soon as the subscription starts; both onNext and
                                // onError dismiss it.
                                ProgressUtil.showWaitDialog(context)
                            }

                            override fun onNext(info: CHUserFaceDetailInfo) {
                                ProgressUtil.dismissDialog()
                                // An empty or null faceImageKey leads to the policy screen;
                                // otherwise the key goes to RegisterFaceActivity under
                                // "face_image_key".
                                val icont =
                                    if (TextUtils.isEmpty(info.faceImageKey)) Intent(
                                        context,
                                        FacePolicyActivity::class.java
                                    ) else Intent(
                                        context,
                                        RegisterFaceActivity::class.java
                                    ).apply {
                                        putExtra(
                                            "face_image_key",
                                            info.faceImageKey
                                        )
                                    }
                                context.startActivity(icont)
                            }

                            override fun onComplete() {

                            }
                        })
                    // Returns at once; the next screen starts later from onNext.
                    return
                } else {
                    // Started by the shared startActivity at the end of the method.
                    intent = Intent(context, OpenDoorActivity::class.java)
                    intent.putExtra(IntentKey.QRCODE.key, face)
                    intent.putExtra(IntentKey.FACE.key, qrCode)
                }

            }
            CHCommunityFunctionCode.FUN02014 -> {
                ActivityUtil.openCordovaPage(context, "smartClub")
                return
            }
            // Only sets the intent and relies on the startActivity at the end of the method.
            CHCommunityFunctionCode.FUN01003 ->
                intent = Intent(context, MonitorActivity::class.java)
            CHCommunityFunctionCode.FUN01005 -> {
                ActivityUtil.openCordovaPage(context, "convenienceInfo")
                return
            }
            CHCommunityFunctionCode.FUN01008 -> {
                // format(0) gives "onlinePayment?tabIndex=0".
                ActivityUtil.openCordovaPage(context, "onlinePayment?tabIndex=%d".format(0))
                return
            }
            CHCommunityFunctionCode.FUN01009 -> {
                ActivityUtil.openCordovaPage(context, "workOrderList")
                return
            }
            CHCommunityFunctionCode.FUN01010 -> {
                ActivityUtil.openCordovaPage(context, "housekeeper")
                return
            }
            CHCommunityFunctionCode.FUN01011 -> {
                ActivityUtil.openCordovaPage(context, "bulletins")
                return
            }
            CHCommunityFunctionCode.FUN01012 -> {
                ActivityUtil.openCordovaPage(context, "library")
                return
            }
            CHCommunityFunctionCode.FUN01013 -> {
                ActivityUtil.openCordovaPage(
                    context,
                    "activity/activities/%s".format(false)
                )
                return
            }
            CHCommunityFunctionCode.FUN01014 -> {
                ActivityUtil.openCordovaPage(context, "parkingList")
                return
            }

            CHCommunityFunctionCode.FUN01015 -> {
                ActivityUtil.openCordovaPage(context, "elevatorCall")
                return
            }
            CHCommunityFunctionCode.FUN01016 -> {
                ActivityUtil.openCordovaPage(context, "robotService")
                return
            }
            CHCommunityFunctionCode.FUN02006 -> {
                ActivityUtil.openCordovaPage(context, "exitNote/list")
                return
            }
            else -> {}

        }
        // Reached for codes with no case, such as FUN01004 or FUN02007, which show a toast instead
        // of a screen.
        if (intent == null) {
            ToastUtil.showToastRes(context, R.string.please_wait)
            return
        }
        context.startActivity(intent!!)
    }

    //去实名认证
    private fun onRealNameAuthConfirm(
        context: Context,
        requestCode: Int,
        code: RequestCode,
        value: Any?
    ) {
        // Starts the verification screen for result, using the requestCode passed to openFunction.
        ActivityUtil.startVerifyForResult(context as Activity, requestCode)
    }

    //房屋认证
    private fun onHouseCertificationConfirm(
        context: Context,
        code: RequestCode,
        value: Any?
    ) {
        // Opens the house certification Cordova page with no request code, so no result comes back
        // to the caller.
        ActivityUtil.openCordovaPage(context, "apartment/certification")
    }

    //没有房屋认证，实名认证
    private fun onRealNameAuthNoApartmentConfirm(
        context: Context,
        requestCode: Int,
        code: RequestCode,
        value: Any?
    ) {
        // Same action as onRealNameAuthConfirm, reached from the dialog shown when both identity
        // verification and a house are missing.
        ActivityUtil.startVerifyForResult(context as Activity, requestCode)
    }
}
