/*
 * Runs the face enrolment screen for a community family member, reusing the inherited face screen
 * but swapping in family-specific calls to load, delete and upload the face. The member id, phone
 * and SMS code are read from the launching intent in beforeInit, and all three WebApi calls
 * receive them. After an upload completes, fetchFace runs again, so the shown image and the
 * permission panel reflect the server's record. On any failed request the error message is shown,
 * and the screen closes when the code is GHErrorCode.SYS_0079.
 */
package com.telnevio.community.ui.personal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.ImageUtility
import com.telnevio.community.util.ProgressUtil
import com.telnevio.communitylib.model.CHFamilyInfo
import com.telnevio.communitylib.model.deleteFamilyFace
import com.telnevio.communitylib.model.getFamilyFace
import com.telnevio.communitylib.model.updateFamilyFace
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.ApiException
import unnamed.IntentKey
import unnamed.ResultObserver

/**
 * 社区家庭人员录入人脸
 * */
class RegisterFamilyFaceActivity : RegisterFaceActivity() {

    private var userId: String? = null
    private var phone: String? = null
    private var smsCode: String? = null

    /**
     * Any extra missing from the intent leaves its field null.
     */
    override fun beforeInit(savedInstanceState: Bundle?) {
        userId = intent.getStringExtra(IntentKey.ID.key)
        smsCode = intent.getStringExtra(IntentKey.SMS.key)
        phone = intent.getStringExtra(IntentKey.PHONE.key)
    }

    /**
     * The permission text opens FacePermissionActivity for this member; fetchFace may also trigger
     * this click itself.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // 修改人脸权限
        findViewById<TextView>(R.id.text_face_permission)
            .setOnClickListener { view ->
                val intent = Intent(this, FacePermissionActivity::class.java)
                intent.putExtra(IntentKey.ID.key, userId)
                startActivity(intent)
            }
    }

    /**
     * Loading shows when the request is subscribed. The avatar is reset to the default drawable
     * and the permission panel hidden only on completion, and the success value itself is ignored.
     */
    override fun deleteFace() {
        //删除家庭人员人脸
        WebApi.deleteFamilyFace(phone, smsCode, userId.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({

            }, { t ->
                // hide progress
                dismissProgress()

                showMessage(t.message)
                // A SYS_0079 error also closes the screen after the message is shown; other errors
                // leave it open.
                if((t as? ApiException)?.errorCode == GHErrorCode.SYS_0079){
                    finish()
                }
            }, {

                // hide progress
                dismissProgress()

                // update UI
                findViewById<CircleImageView>(R.id.image_face)
                    .setImageResource(R.drawable.ic_face_default)

                showToast(R.string.delete_successfully)
                // Resets the inherited faceImageKey so the deleted face's key is no longer kept.
                faceImageKey = ""
                findViewById<ShadowLayout>(R.id.layout_face_permission).visibility = View.INVISIBLE
            }, {
                showLoading()
            })
    }

    /**
     * If the response has no faceUrl, the image, the right-hand text and the panel are all left
     * unchanged.
     */
    override fun fetchFace(showPermissionSetting: Boolean) {
        //获取家庭成员已录入人脸信息
        WebApi.getFamilyFace(phone, smsCode, userId.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<CHFamilyInfo>(){
                override fun onSubscribe(d: Disposable) {
                    showLoading()
                }

                override fun onNext(t: CHFamilyInfo) {
                    t.faceUrl?.let {
                        ImageUtility.displayImage(findViewById<CircleImageView>(R.id.image_face), it, 1)
                        // Once a face exists, the right-hand title text becomes the delete action.
                        setRightText(R.string.delete_face)

                        // 显示用户人脸权限
                        if(findViewById<ShadowLayout>(R.id.layout_face_permission).visibility == View.INVISIBLE && showPermissionSetting) {
                            findViewById<TextView>(R.id.text_face_permission).performClick()
                        }
                        findViewById<ShadowLayout>(R.id.layout_face_permission).visibility = View.VISIBLE
                    }
                }

                override fun onError(t: Throwable) {
                    // hide progress
                    dismissProgress()

                    // show error
                    showMessage(t.message)
                    if((t as? ApiException)?.errorCode == GHErrorCode.SYS_0079){
                        finish()
                    }
                }

                override fun onComplete() {
                    // hide progress
                    dismissProgress()
                }
            })
    }

    /**
     * Sends an already uploaded image key and its MD5 for this member, with an uploading dialog
     * shown while the request runs.
     */
    override fun submitFaceImage(faceImageKey: String, faceMd5: String) {
        WebApi.updateFamilyFace(
            faceImageKey = faceImageKey,
            faceMd5 = faceMd5,
            mobilePhone = phone,
            smsCode = smsCode,
            familyId = userId.orEmpty(),
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<Unit>() {
                override fun onSubscribe(d: Disposable) {
                    ProgressUtil.showDialogRes(this@RegisterFamilyFaceActivity, R.string.uploading_image)
                }

                override fun onNext(t: Unit) {

                }

                override fun onError(t: Throwable) {
                    // hide progress
                    dismissProgress()
                    // show error message
                    showMessage(t.message)
                    if((t as? ApiException)?.errorCode == GHErrorCode.SYS_0079){
                        finish()
                    }
                }

                // On success the face is fetched again rather than shown from the submitted key,
                // so the image comes from the server.
                override fun onComplete() {
                    // refresh image
                    fetchFace()

                }
            })
    }
}
