/*
 * Downloads an app-update APK and hands it to the system package installer. checkWifiAndUpdate
 * starts downloadApk at once when Wi-Fi is active; otherwise it shows a non-cancelable dialog
 * whose callback starts the download. downloadApk deletes any earlier file of the same name, shows
 * a progress dialog and runs service.download on the io scheduler, with results observed on the
 * main thread. When the download completes and the file's md5 equals info.md5, it posts a sticky
 * UpdateAppEvent. installApk builds the install intent for a file, and canInstallApps reports
 * whether installs from unknown sources are allowed.
 */
@file:JvmName("UpdateHelper")

package com.telnevio.community.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.community.event.UpdateAppEvent
import com.telnevio.community.ui.dialog.ConnectWifiDialog
import com.telnevio.community.ui.dialog.DownlandProgressDialog
import com.telnevio.communitylib.service.NCService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.greenrobot.eventbus.EventBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 是否有安装未知apk权限
 */
fun canInstallApps(context: Context): Boolean{
	// On API 26+ this is the per-app install permission; older versions read the global secure
	// setting, which counts as off when absent.
	return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		context.packageManager.canRequestPackageInstalls()
	} else {
		Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1
	}
}

fun installApk(file: File, mService: NCService) {
	// 由于没有在Activity环境下启动Activity,设置下面的标签
	var intent: Intent
	val data: Uri //获得"application/vnd.android.package-archive"资源的URI
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		data = FileProvider.getUriForFile(mService, "com.itgreal.home.file.provider", file) //android 7.0使用
	} else {
		data = Uri.fromFile(file)
	}
	intent = Intent(Intent.ACTION_VIEW)
	// Required because the activity is started from a service context, not an activity.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	//授予目录临时共享权限
	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
	intent.setDataAndType(data, "application/vnd.android.package-archive")
	mService.startActivity(intent)
}

private fun isWifiConnected(context: Context): Boolean {
	val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
	val network = connectivityManager.activeNetwork
	val capabilities = connectivityManager.getNetworkCapabilities(network)
	// No active network gives null capabilities, so the result is false.
	return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}

fun checkWifiAndUpdate(versionInfo: GHVersionInfo, context: Context, mService: NCService) {
	if (isWifiConnected(context)) {
		// 直接下载升级的 apk 包
		downloadApk(versionInfo, context, mService)
	} else {
		// 显示提示 dialog
		ConnectWifiDialog(context) {
			downloadApk(versionInfo, context, mService)
		}.apply {
			show()
			// The dialog cannot be dismissed by back or outside taps, so the user must answer it.
			setCancelable(false)
		}
	}
}

/**
 * 后缀名 .apk 固定统一拼接
 */
private fun downloadApk(info: GHVersionInfo, context: Context, service: NCService) {
	var file: File? = null
	info.packageName?.let {
		// For example, packageName "app" gives <external files>/itg_apk/app.apk, the same name
		// passed to download below.
		file = File(context.getExternalFilesDir("itg_apk")?.absolutePath + File.separator, "${it}.apk")
	}

	// 删除之前下载的相同的 apk
	if (file?.exists() == true) {
		file?.delete()
	}

	info.packageDownloadUrl?.let {
		context.getExternalFilesDir("itg_apk")?.absolutePath?.let { realUrl ->
			val down = DownlandProgressDialog(context)
			down.show()
			if (info.isForce == GHBoolEnum.Yes)
				down.setForceUpdate()
			down.setCancelable(false)

			down.setProgress(0)
			val apkFile = file
			// The name built here must match the file computed above, or the md5 check reads a
			// different file.
			service.download(it, realUrl, "${info.packageName}.apk", false)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : Observer<Float> {
					override fun onComplete() {
						down.dismiss()
						// Only a matching checksum leads to the event; a mismatch is reported as a
						// failed update.
						if (FileStorageUtil.md5(apkFile) == info.md5){
							Log.i("CordovaUtils", "check md5 right")
							// Sticky, so a subscriber that registers later still receives the
							// downloaded file.
							apkFile?.let { it1 -> UpdateAppEvent(it1) }?.let { event -> EventBus.getDefault().postSticky(event) }
						} else {
							ToastUtil.showToastText(context, context.getString(R.string.update_failed))
							Log.i("CordovaUtils", "check md5 error")
						}
					}

					override fun onSubscribe(d: Disposable) {
					}

					override fun onNext(f: Float) {
						// f is a fraction; for example 0.437 becomes 43.
						val s = (f * 100).toInt()
						down.setProgress(s)
					}

					override fun onError(e: Throwable) {
						down.dismiss()
						ToastUtil.showToastText(context, context.getString(R.string.update_failed))
						Log.i("CordovaUtils", "onError:${e.message}")
					}

				})
		}
	}
}
