/*
 * A QR scanning screen built in code that reads one code and routes its text by the caller's
 * purpose. onResume, onPause and the surface callbacks open and close the camera. Frames are asked
 * for one at a time and decoded on a single background thread, and the result is posted to the
 * main thread, where a miss asks for the next frame. handled stops that loop once a code is read
 * or a failure is shown, and coming back from ScanFailActivity clears it. Album pictures go
 * through the same decode thread after being scaled down.
 */
package zxing.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.ui.property.CertificateActivity
import com.telnevio.community.util.ActivityUtil
import org.json.JSONObject
import unnamed.IntentKey
import zxing.decoding.QrDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * QR scanner. Frames of the camera preview are decoded one at a time until a code is read; a
 * picture from the album can be decoded instead. IntentKey.VALUE names the purpose:
 * - THIRD_WEB: a web link opens in the browser; anything else shows ScanFailActivity.
 * - AUTH_PARK: the code carries communityId and customerId (a JSON object or URL query), which
 *   open the parking certification.
 * - SN: a device label code (lines: domain, serial number, verify code, ...) is returned as SN and
 *   VERIFY_CODE, beside the whole text in VALUE.
 * - anything else (WEB_SCAN, BIND_SMARTHOME, none): the text is returned in VALUE with RESULT_OK.
 */
class CaptureActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    companion object {
        /**
         * Local request codes, each distinct, so the permission and activity results can tell
         * their answers apart.
         */
        private const val REQUEST_CAMERA = 0x5101
        private const val REQUEST_ALBUM = 0x5102
        private const val REQUEST_FAIL = 0x5103
        private const val MAX_PICTURE_SIDE = 1280
    }

    /**
     * Null when the caller passes no purpose, which takes the default branch of onDecoded.
     */
    private var purpose: String? = null
    private var surfaceView: SurfaceView? = null
    /**
     * The camera needs both the permission and a created surface; this records the surface so
     * whichever comes last opens the camera.
     */
    private var surfaceReady = false
    // Asked once: each answer resumes the screen, and a refusal leaves the album to use
    private var cameraAsked = false
    private var camera: Camera? = null
    /**
     * One thread, so decodes run one after another; shut down in onDestroy.
     */
    private val decoder: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Decode results come back here because onDecoded and handled are touched only on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Set once a code is read; no further frames are decoded until it is cleared. */
    private var handled = false

    /**
     * No layout resource: initView sets a view built in code.
     */
    override fun getLayoutId(): Int = 0

    override fun getContentLayoutId(): Int = 0

    override fun initData(savedInstanceState: Bundle?) {
        purpose = intent.getStringExtra(IntentKey.VALUE.key)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(buildContent())
    }

    /**
     * Converts dp to pixels, truncating; e.g. 16 dp at density 2.0 gives 32 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    private fun buildContent(): View {
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val preview = SurfaceView(this)
        preview.holder.addCallback(this)
        surfaceView = preview
        root.addView(preview, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // The square the code should be held in
        val frameSide = (resources.displayMetrics.widthPixels * 0.7).toInt()
        val frame = View(this)
        frame.background = GradientDrawable().apply {
            setStroke(dp(2), Color.WHITE)
            setColor(Color.TRANSPARENT)
        }
        root.addView(frame, FrameLayout.LayoutParams(frameSide, frameSide, Gravity.CENTER))

        val title = TextView(this)
        title.setText(R.string.scan_qr_code_title)
        title.setTextColor(Color.WHITE)
        title.textSize = 18f
        title.gravity = Gravity.CENTER
        root.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP).apply {
            topMargin = dp(40)
        })

        val back = TextView(this)
        back.setText(R.string.cancel)
        back.setTextColor(Color.WHITE)
        back.setPadding(dp(16), dp(12), dp(16), dp(12))
        back.setOnClickListener { finish() }
        root.addView(back, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply {
            bottomMargin = dp(24)
        })

        val album = TextView(this)
        album.setText(R.string.scan_from_album)
        album.setTextColor(Color.WHITE)
        album.setPadding(dp(16), dp(12), dp(16), dp(12))
        album.setOnClickListener { pickPicture() }
        root.addView(album, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END).apply {
            bottomMargin = dp(24)
        })
        return root
    }

    override fun onResume() {
        super.onResume()
        // Without permission it asks once; with it, the camera closed by onPause is reopened if
        // the surface still exists, otherwise surfaceCreated opens it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraAsked) {
                cameraAsked = true
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
            }
        } else if (surfaceReady) {
            openCamera()
        }
    }

    override fun onPause() {
        // Releasing the camera on pause also stops the frame callbacks.
        closeCamera()
        super.onPause()
    }

    override fun onDestroy() {
        decoder.shutdownNow()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        // An empty result (the request was interrupted) counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (surfaceReady) openCamera()
        } else {
            // The album still works without the camera.
            showToast(R.string.get_camera_failed1)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        // The surface may come before or after the permission answer, so both paths check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        closeCamera()
    }

    private fun openCamera() {
        // Both onResume and surfaceCreated can call this, so an open camera is left as it is.
        if (camera != null) return
        val holder = surfaceView?.holder ?: return
        try {
            // Camera.open() returns null when the device has no back-facing camera.
            val opened = Camera.open() ?: throw IllegalStateException("no back camera")
            camera = opened
            // Turns the landscape sensor image upright on a portrait screen; only the on-screen
            // preview rotates, not the frame data.
            opened.setDisplayOrientation(90)
            val parameters = opened.parameters
            // Continuous focus is set only where supported, since an unsupported mode makes
            // setting parameters fail.
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                opened.parameters = parameters
            }
            opened.setPreviewDisplay(holder)
            opened.startPreview()
            // Starts the frame loop.
            requestFrame()
        } catch (e: Exception) {
            // Releases a partly opened camera before telling the user.
            closeCamera()
            showToast(R.string.get_camera_failed1)
        }
    }

    private fun closeCamera() {
        camera?.let {
            // Cleared first so no frame arrives for a released camera.
            it.setPreviewCallback(null)
            try {
                it.stopPreview()
            } catch (e: Exception) {
                // the preview was not running
            }
            it.release()
        }
        camera = null
    }

    private fun requestFrame() {
        // A one-shot callback delivers a single frame, so each miss must ask again; frames never
        // pile up while one is decoding.
        if (!handled) camera?.setOneShotPreviewCallback(this)
    }

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        val size = try {
            // Reading parameters throws once the camera is released; that frame is then skipped.
            cam?.parameters?.previewSize
        } catch (e: RuntimeException) {
            null
        }
        // Once handled, requestFrame does nothing, so the loop ends here.
        if (data == null || size == null || handled) {
            requestFrame()
            return
        }
        // The size is read on the main thread because the camera may be released before the task
        // runs.
        val width = size.width
        val height = size.height
        decoder.execute {
            val text = QrDecoder.decodeFrame(data, width, height)
            mainHandler.post {
                // handled is checked again because another result may have been handled while this
                // frame decoded.
                if (text != null && !handled) onDecoded(text) else requestFrame()
            }
        }
    }

    private fun pickPicture() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ALBUM -> {
                val uri = data?.data
                // A cancelled pick is ignored and the preview keeps scanning.
                if (resultCode == Activity.RESULT_OK && uri != null) decodePicture(uri)
            }
            REQUEST_FAIL -> {
                // Back from the failure notice: scan again.
                handled = false
                // Restarts the one-shot loop stopped by showFailure.
                requestFrame()
            }
        }
    }

    private fun decodePicture(uri: Uri) {
        decoder.execute {
            val text = try {
                // Read the size first, then a copy no larger than MAX_PICTURE_SIDE.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // With inJustDecodeBounds only outWidth and outHeight are filled; no bitmap is
                // made.
                contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                var sample = 1
                // Doubles the factor until both sides fit: 4000x3000 → 2 gives 2000x1500 → 4 gives
                // 1000x750, so 4. If the size could not be read the factor stays 1.
                while (bounds.outWidth / sample > MAX_PICTURE_SIDE || bounds.outHeight / sample > MAX_PICTURE_SIDE) sample *= 2
                val options = BitmapFactory.Options().apply { inSampleSize = sample }
                // A second stream is opened because the first was consumed by the size read.
                val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                bitmap?.let { QrDecoder.decodeBitmap(it) }
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                // An unreadable picture shows the failure screen, like a wrong code.
                if (text != null) onDecoded(text) else showFailure(getString(R.string.invalid_qrcode))
            }
        }
    }

    /**
     * Hands the text on according to the purpose the caller named.
     */
    fun onDecoded(text: String) {
        // A result posted after finish() is dropped.
        if (isFinishing) return
        handled = true
        when (purpose) {
            IntentKey.THIRD_WEB.key -> {
                if (text.startsWith("http://", true) || text.startsWith("https://", true)) {
                    ActivityUtil.openBrowserPage(this, text, "")
                    finish()
                } else {
                    showFailure(getString(R.string.invalid_qrcode))
                }
            }
            IntentKey.AUTH_PARK.key -> {
                val ids = communityIdsOf(text)
                if (ids == null) {
                    showFailure(getString(R.string.invalid_qrcode))
                } else {
                    val intent = Intent(this, CertificateActivity::class.java)
                    intent.putExtra(IntentKey.VALUE.key, IntentKey.AUTH_PARK.key)
                    intent.putExtra(IntentKey.COMMUNITY_ID.key, ids.first)
                    intent.putExtra(IntentKey.CUSTOMER_ID.key, ids.second)
                    startActivity(intent)
                    finish()
                }
            }
            IntentKey.SN.key -> {
                // Splits on any line ending and drops blank lines, so indices count only non-empty
                // lines: "d\nSN1\n\nV9" gives SN "SN1" and VERIFY_CODE "V9". A missing line gives
                // a null extra.
                val lines = text.split(Regex("\\r\\n|\\r|\\n")).map { it.trim() }.filter { it.isNotEmpty() }
                val result = Intent()
                result.putExtra(IntentKey.VALUE.key, text)
                result.putExtra(IntentKey.SN.key, lines.getOrNull(1))
                result.putExtra(IntentKey.VERIFY_CODE.key, lines.getOrNull(2))
                setResult(Activity.RESULT_OK, result)
                finish()
            }
            else -> {
                val result = Intent()
                result.putExtra(IntentKey.VALUE.key, text)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }

    private fun showFailure(reason: String) {
        // Stops the frame loop while the failure screen is shown; REQUEST_FAIL resumes it.
        handled = true
        val intent = Intent(this, ScanFailActivity::class.java)
        intent.putExtra(IntentKey.SCAN_FAIL_REASON.key, reason)
        startActivityForResult(intent, REQUEST_FAIL)
    }

    /**
     * communityId and customerId from a JSON object or from the query of a URL; null unless the
     * community is named.
     */
    private fun communityIdsOf(text: String): Pair<String, String?>? {
        try {
            val json = JSONObject(text)
            val community = json.optString("communityId")
            // optString gives "" for a missing key, so an empty communityId means absent, and an
            // empty customerId becomes null.
            if (community.isNotEmpty()) return Pair(community, json.optString("customerId").ifEmpty { null })
        } catch (e: Exception) {
            // not JSON
        }
        return try {
            val uri = Uri.parse(text)
            // Opaque URIs such as "mailto:x" throw on getQueryParameter, so they are turned away
            // first.
            if (!uri.isHierarchical) return null
            val community = uri.getQueryParameter("communityId")
            // A URL without communityId gives null; customerId may still be null.
            if (community.isNullOrEmpty()) null else Pair(community, uri.getQueryParameter("customerId"))
        } catch (e: Exception) {
            null
        }
    }
}
