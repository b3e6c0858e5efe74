/*
 * Lets the user register, view and delete a face image, driving a progress dialog and the face
 * view through Rx calls. Registration runs from the register button through a permission request
 * to choosePhoto, which compresses the pick and passes it to uploadImage. uploadImage stores the
 * file in the face storage catalogue, then calls submitFaceImage with the object key and the
 * file's MD5, which shows the new face on completion. An existing key comes from the launch intent
 * in beforeInit and must be set before initView, which resolves it to a URL via fetchFace.
 * Deleting goes from the top-bar action through a confirm dialog to deleteFace, which resets the
 * view to its empty state.
 */
package com.telnevio.community.ui.personal

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHGetOssUrlR
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.dialog.PermissionTipsDialog
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.FileStorageUtil
import com.telnevio.community.util.ImageUtility
import com.telnevio.community.util.ProgressUtil
import com.telnevio.communitylib.model.deleteUserFace
import com.telnevio.communitylib.model.inputUserFace
import com.telnevio.communitylib.utils.ImageUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.android.synthetic.main.activity_register_face.*
import io.reactivex.disposables.Disposable
import unnamed.RequestCode
import unnamed.ResultObserver
import unnamed.UrlBuilder
import unnamed.ValuePair

/**
 * The open members deleteFace, fetchFace and submitFaceImage are reached from inside the flow, so
 * an override changes that step for every path that calls it.
 */
open class RegisterFaceActivity : BaseTopActivity() {

    /**
     * Created on the first showDeleteConfirm and reused afterwards.
     */
    private var deleteDialog: ConfirmDialog? = null

    /**
     * Null means no stored face, so initView skips fetchFace. Uploads do not update it;
     * submitFaceImage's parameter of the same name shadows it.
     */
    protected var faceImageKey: String? = null
    /**
     * Written by the compression callback just before uploadImage, then read by submitFaceImage to
     * show the local file once the server accepts it.
     */
    var compressedImagePath : String? = null

    /**
     * The four lambdas are onNext (unused), onError, onComplete and onSubscribe, so progress
     * appears on subscribe and the view is cleared only on success.
     */
    open fun deleteFace() {
        WebApi.deleteUserFace()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
            }, { e ->
                dismissProgress()
                showMessage(e.message)
            }, {
                setUserFaceResource(STATE_EMPTY)
                dismissProgress()
                showToast(R.string.delete_successfully)
            }, {
                showProgress()
            })
    }

    override fun beforeInit(bundle: Bundle?) {
        // Null when the extra is absent, which leaves the screen in its initial state.
        faceImageKey = intent.getStringExtra(EXTRA_FACE_IMAGE)
    }

    /**
     * Returns silently if mService is not a GHService or no key is stored. autoAuth is passed to
     * setUserFaceResource; initView uses the default false.
     */
    open fun fetchFace(autoAuth: Boolean = false) {
        val api = mService as? GHService ?: return

        val faceKey = faceImageKey ?: return

        api.fetchOssUrl(faceKey, OSS_CODE_FACE)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultObserver<GHGetOssUrlR>() {
                override fun onSubscribe(d: Disposable) {
                    showProgress()
                }

                override fun onError(e: Throwable) {
                    dismissProgress()
                    showMessage(e.message)
                }

                override fun onNext(t: GHGetOssUrlR) {
                    // A null url leaves the view unchanged, though onComplete still hides the
                    // progress.
                    t.url?.let {
                        setUserFaceResource(STATE_FACE, imageUrl = it, autoAuth = autoAuth)
                    }
                }

                override fun onComplete() {
                    dismissProgress()
                }
            })
    }

    /**
     * A missing file gives the literal "MD5", lowercased to "md5", instead of throwing.
     */
    fun computeFileMd5(filePath: String): String {
        val file = File(filePath)
        val md5 = if (file.exists()) FileStorageUtil.md5(file) else "MD5"
        return md5.lowercase(Locale.getDefault())
    }

    /**
     * Picks photos, compresses them, then keeps and uploads only the first compressed path.
     * Picking errors are dropped.
     */
    fun choosePhoto() {
        ImageUtil.pickPhotoList(
            this,
            FILE_PROVIDER,
            object : ImageUtil.ImageUtilCallback {

                override fun onSuccess(photos: List<String>) {
                    ImageUtil.compressImages(this@RegisterFaceActivity, photos, object : ImageUtil.ImageUtilCallback {
                        override fun onError(e: Throwable?) {
                            showMessage("压缩失败")
                        }

                        override fun onSuccess(photos: List<String>) {
                            compressedImagePath = photos[0]
                            uploadImage(photos[0])
                        }
                    })
                }

                override fun onError(e: Throwable?) {
                    // picking failures are ignored
                }
            }
        )
    }

    /**
     * Registers the uploaded key and MD5 with the server. On completion, autoAuth is true, so the
     * permission screen opens once if the layout was still hidden.
     */
    open fun submitFaceImage(faceImageKey: String, faceMd5: String) {
        Log.d(TAG, "getFaceImageMD5: md5:$faceMd5")
        WebApi
            .inputUserFace(faceImageKey = faceImageKey, faceMd5 = faceMd5)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultObserver<Unit>() {
                override fun onSubscribe(d: Disposable) {
                    ProgressUtil.showDialogRes(this@RegisterFaceActivity, R.string.uploading_image)
                }

                override fun onNext(t: Unit) {
                }

                override fun onError(e: Throwable) {
                    dismissProgress()
                    showMessage(e.message)
                }


                override fun onComplete() {

                    compressedImagePath?.let {
                        setUserFaceResource(STATE_FACE, imagePath = it, autoAuth = true)
                    }

                    dismissProgress()
                    showMessage("人脸授权中，请耐心等待一段时间后查看结果")
                }
            })
    }

    /**
     * STATE_EMPTY clears the image and the delete action, hides the permission row and starts the
     * placeholder animation. STATE_FACE does the reverse. If both a path and a url are given, the
     * url loads last. Other values do nothing.
     */
    fun setUserFaceResource(state: Int, imagePath: String? = null, imageUrl: String? = null, autoAuth: Boolean = false) {
        when (state) {
            STATE_EMPTY -> {
                image_face.setImageResource(R.color.transparent)
                setRightText("")
                layout_face_permission.visibility = View.INVISIBLE

                with(animate_face) {
                    (drawable as? Animatable)?.start()
                    visibility = View.VISIBLE
                }
            }

            STATE_FACE -> {
                imagePath?.let {
                    ImageUtility.displayImage(image_face, imagePath, DISPLAY_ABS)
                }
                imageUrl?.let {
                    ImageUtility.displayImage(image_face, imageUrl, DISPLAY_REL)
                }
                setRightText(R.string.delete_face)

                // The check runs before the row is made visible, so the automatic click fires only
                // on the change from hidden to shown, not on later refreshes.
                if (layout_face_permission.visibility == View.INVISIBLE && autoAuth) {
                    text_face_permission.performClick()
                }
                layout_face_permission.visibility = View.VISIBLE

                with(animate_face) {
                    (drawable as? Animatable)?.stop()
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Returns silently without a GHService. Bucket and catalogue come from the first storage
     * config whose code is OSS_CODE_FACE and are null if there is none.
     */
    fun uploadImage(filePath: String) {
        val ghApi = mService as? GHService ?: return

        val ossList = ghApi.manager?.appConfig?.storage?.ossCatalogueConfigList?.filter { it.code == OSS_CODE_FACE }
        val catalogue = ossList?.firstOrNull()?.catalogue
        val bucketName = ossList?.firstOrNull()?.bucketName

        // Falls back to "jpg" only when the path has no dot, e.g. "/x/a.png" gives "png".
        val ext = filePath.substringAfterLast('.', "jpg")
        // rangeTo is inclusive, so random is in 0..16. The dashless UUID has 32 characters, so
        // slicing random..random+15 always takes 16 of them; random = 16 gives indices 16..31.
        val random = 0.rangeTo(16).random()

        // Yields "<millis>_<16 hex chars>.<ext>".
        val faceName = "${System.currentTimeMillis()}_${UUID.randomUUID().toString()
            .trim().replace("-", "")
            .slice(random..random + 15)}.$ext"

        ghApi.simpleUploadFile(bucketName, catalogue, faceName, filePath).compose(bindToLifecycle())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : ResultObserver<ValuePair<Float, String>>() {
                override fun onSubscribe(d: Disposable) {
                    ProgressUtil.showDialogRes(this@RegisterFaceActivity, R.string.uploading_image)
                }

                override fun onError(e: Throwable) {
                    dismissProgress()
                    showMessage(e.message)
                }

                // Progress values are only logged; the dialog is not updated.
                override fun onNext(t: ValuePair<Float, String>) {
                    Logger.d(TAG, "progress:${t.first} url:${t.second}")
                }

                override fun onComplete() {
                    dismissProgress()
                    // The key is built from the same catalogue and faceName used for the upload,
                    // and the MD5 is taken from the same local file.
                    submitFaceImage(UrlBuilder.build(catalogue, faceName), computeFileMd5(filePath))
                }
            })
    }

    // The top bar's right-hand action (delete face) asks for confirmation first.
    override fun onRightClick() = showDeleteConfirm()

    /**
     * The confirm callback runs deleteFace. The message is set after show on every call.
     */
    fun showDeleteConfirm() {
        if (deleteDialog == null) {

            deleteDialog = ConfirmDialog(this, { _, _ ->
                deleteFace()
            }, RequestCode.COMMON)
        }

        deleteDialog?.show()
        deleteDialog?.setMessage(getString(R.string.confirm_to_delete_face))
    }

    override fun initView(bundle: Bundle?) {
        setTopTitle(R.string.face_register)

        btn_register.setOnClickListener {

            val permissionDialog = PermissionTipsDialog(this@RegisterFaceActivity)

            // The explanatory dialog appears only while the stored camera flag is true and the
            // camera is not yet granted.
            if (SharePreferenceUtils.getCameraPermission() && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionDialog.show()
                permissionDialog.setTips(R.string.use_camera_storage_title, R.string.use_camera_storage_content)
            }


            // RxPermissions emits a single boolean, true only if all three permissions were
            // granted.
            RxPermissions(this@RegisterFaceActivity).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    // Once the system prompt answers, the tip dialog closes and
                    // revokeCameraPermission is called.
                    if (permissionDialog.isShowing) {
                        SharePreferenceUtils.revokeCameraPermission()
                        permissionDialog.dismiss()
                    }

                    if (it) {
                        choosePhoto()
                    } else {
                        showToast(R.string.get_camera_failed1)
                    }
                }

        }

        // setUserFaceResource triggers this listener through performClick for automatic
        // authorisation.
        text_face_permission.setOnClickListener {
            startActivity(Intent(this, FacePermissionActivity::class.java))
        }

        text_privacy.setOnClickListener {
            ActivityUtil.openBrowserPage(
                this,
                PRIVACY_URL,
                getString(R.string.face_auth)
            )
        }

        if (faceImageKey != null) {
            fetchFace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_face
    }

    companion object {
        /**
         * Launchers pass the stored face key under this extra.
         */
        const val EXTRA_FACE_IMAGE = "face_image_key"
        private const val TAG = "RegisterFaceActivity"

        private const val FILE_PROVIDER = "com.itgreal.home.file.provider"
        private const val PRIVACY_URL = "https://home.example/privacy_policy/community/face-privacy-cn.html"
        /**
         * Used both to choose the storage catalogue in uploadImage and to resolve the face URL in
         * fetchFace.
         */
        private const val OSS_CODE_FACE = "USER_FACE"

        // display modes for ImageUtility: local file path / remote url
        private const val DISPLAY_ABS = 2
        private const val DISPLAY_REL = 1

        /**
         * Only these two values are handled by setUserFaceResource.
         */
        private const val STATE_EMPTY = 1
        private const val STATE_FACE = 0
    }
}
