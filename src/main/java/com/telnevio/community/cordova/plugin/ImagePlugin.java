/*
 * Connects image actions from the web layer to native Android code. execute reads the first
 * argument as a JSON string and picks a branch by action name. Gallery and camera requests first
 * show a tips dialog when a stored flag is set and the permission is missing. They then request
 * permissions, pick images, compress them and return each one as base64 with its path. Uploads
 * look up a bucket and folder for a code, send every path in one batch on an IO thread, and write
 * each returned key back into the caller's array. Downloads ask for write permission and save on a
 * new thread.
 */
package com.telnevio.community.cordova.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.itgreal.home.R;
import com.telnevio.aihomelib.BaseApplication;
import com.telnevio.aihomelib.model.GHOssConfig;
import com.telnevio.aihomelib.service.GHService;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.community.ui.dialog.PermissionTipsDialog;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.ImageDownloadsHelper;
import com.telnevio.community.util.ToastUtil;
import com.telnevio.communitylib.utils.ImageUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;
import io.reactivex.functions.Consumer;
import unnamed.ValuePair;

public class ImagePlugin extends CordovaPlugin {

    /**
     * Returns true for the four handled actions and false for any other, so Cordova can report an
     * unknown action. Handled actions answer later through callbackContext. args.opt(0) goes
     * through String.valueOf, so a missing argument becomes the text "null", and the JSONObject or
     * JSONArray parsing below then throws JSONException out of execute.
     */
    @SuppressLint("CheckResult")
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        String json = String.valueOf(args.opt(0));
        switch (action) {
            case "getImages":
                // limit caps how many images the picker lets the user choose. A missing or
                // non-integer limit throws JSONException here, before any UI work is queued.
                int limit = new JSONObject(json).getInt("limit");
                BaseApplication app = (BaseApplication) cordova.getActivity().getApplication();
                app.getGhService();
                //获取图库图片
                cordova.getActivity().runOnUiThread(() -> openGallery(limit, callbackContext));
                break;
            case "takePhotos":
                app = (BaseApplication) cordova.getActivity().getApplication();
                app.getGhService();
                //开启拍照
                cordova.getActivity().runOnUiThread(() -> takePhoto(callbackContext));
                break;
            case "uploadImages":
                app = (BaseApplication) cordova.getActivity().getApplication();
                GHService service = app.getGhService();
                // The payload is an array of objects, each with an integer index and a path. The
                // code is read only from the first element and applies to the whole batch.
                JSONArray array = new JSONArray(json);
                // Three parallel arrays, one slot per payload element, so slot i in each describes
                // the same element of array.
                final String[] filePath = new String[array.length()];
                final String[] fileName = new String[array.length()];
                final Integer[] fileIndex = new Integer[array.length()];
                //根据code查找对应的OSS目录及bucket，未找到时均为空字符串
                if (array.length() > 0 && array.getJSONObject(0).has("code")) {
                    String code = array.getJSONObject(0).getString("code");
                    // Linear scan of the configured storage entries where the first matching code
                    // wins. TextUtils.equals also treats two nulls as equal. If nothing matches,
                    // both values stay as empty strings.
                    GHOssConfig[] configs = service.getManager().getAppConfig().getStorage().getOssCatalogueConfigList();
                    String catalogue = "";
                    String bucket = "";
                    for (GHOssConfig config : configs) {
                        if (TextUtils.equals(config.getCode(), code)) {
                            catalogue = config.getCatalogue();
                            bucket = config.getBucketName();
                            break;
                        }
                    }
                    // Every element must have index and path, or getInt/getString throws here and
                    // escapes execute before anything is uploaded.
                    for (int i = 0; i < filePath.length; i++) {
                        fileIndex[i] = array.getJSONObject(i).getInt("index");
                        filePath[i] = array.getJSONObject(i).getString("path");
                        // Names each upload as millis + "_" + 16 hex characters + ".jpg". The UUID
                        // string loses its four dashes (32 hex characters left) and is cut to the
                        // first 16. The random part keeps names distinct when several files are
                        // named within the same millisecond.
                        fileName[i] = System.currentTimeMillis() + "_" + UUID.randomUUID().toString().trim().replace("-", "").substring(0, 16) + ".jpg";
                    }
                    // A null bucket or catalogue from the config is sent as an empty string. The
                    // batch runs on an IO thread, and its callbacks are delivered on the main
                    // thread, where the toast and JSON updates happen.
                    service.simpleBatchUploadFiles(bucket == null ? "" : bucket, catalogue == null ? "" : catalogue, fileIndex, fileName, filePath)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultObserver<ValuePair<Integer, String>[]>() {
                                // Shows the error text as a toast and fails the call with the same
                                // text. The caller's array is not returned in this case.
                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.showToastText(cordova.getActivity(), e.getMessage());
                                    callbackContext.error(e.getMessage());
                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                // Each emission merges its keys into array. Success is sent only
                                // from onComplete, so every emission is merged before the caller
                                // sees the array.
                                @Override
                                public void onNext(ValuePair<Integer, String>[] results) {
                                    onUploadResult(results);
                                }

                                // Returns the caller's own array, now carrying a key field on each
                                // element that a result matched.
                                @Override
                                public void onComplete() {
                                    //通知h5，上传图片成功，并传递上传的fileIndex 及 fileKey给h5
                                    callbackContext.success(array.toString());
                                }

                                // Matches results to elements by comparing the result's first
                                // value with each element's index, not by position, so results may
                                // come in any order. For example, result (2, "k") on payload
                                // [{index:0},{index:2}] puts key "k" on the second element. A null
                                // second value adds no key. The search stops at the first matching
                                // element, so of two elements with the same index only the first
                                // gets a key.
                                public void onUploadResult(ValuePair<Integer, String>[] results) {
                                    for (ValuePair<Integer, String> result : results) {
                                        int key = result.getFirst();
                                        String value = result.getSecond();

                                        for (int i = 0; i < fileIndex.length; i++) {
                                            try {
                                                if (key == array.getJSONObject(i).getInt("index")) {
                                                    if (value != null) {
                                                        array.getJSONObject(i).put("key", value);
                                                    }
                                                    break;
                                                }
                                            } catch (JSONException e) {
                                                // A malformed element is only logged, and the search
                                                // moves on to the next element.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                } else {
                    callbackContext.error("");
                }

                break;
            case "downloadImages":
                // The permission request starts on the UI thread. downloadAndSave returns the file
                // name directly, so it runs on a plain new thread to keep it off the main thread.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new RxPermissions(cordova.getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // json is the raw first argument, passed on
                                                    // unparsed. success receives whatever name the
                                                    // helper returns.
                                                    String fileName = ImageDownloadsHelper.Companion.getInstance().downloadAndSave(cordova.getActivity(), json);
                                                    callbackContext.success(fileName);
                                                }
                                            }).start();

                                        } else {
                                            // A denied permission shows a toast asking for storage
                                            // access and fails the call with an empty message.
                                            ToastUtil.showToastText(cordova.getActivity(), "请同意【存储】权限");
                                            callbackContext.error("");
                                        }
                                    }
                                });
                    }
                });
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * 获取图库图片
     */
    private void openGallery(int limit, final CallbackContext callbackContext) {
        // The tips dialog appears only when the stored flag is set and write permission is not yet
        // granted, so it sits over the system prompt that follows.
        final PermissionTipsDialog storageDialog = new PermissionTipsDialog(cordova.getActivity());
        if (SharePreferenceUtils.INSTANCE.isStoragePermission()) {
            if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                storageDialog.show();
                storageDialog.setTips(R.string.use_storage_title, R.string.use_storage_content);
            }
        }
        // Asks for read and write storage together. RxPermissions' request emits one Boolean, true
        // only when every listed permission is granted.
        new RxPermissions(cordova.getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // onNext runs once the prompt is answered. If the dialog is still showing,
                        // it is dismissed, and the stored flag is revoked only in that case.
                        if (storageDialog.isShowing()) {
                            SharePreferenceUtils.INSTANCE.revokeStoragePermission();
                            storageDialog.dismiss();
                        }
                        if (granted) {
                            ImageUtil.Companion.pickPhotos(cordova.getActivity(),
                                    "com.itgreal.home.file.provider",
                                    limit,
                                    new ImageUtil.ImageUtilCallback() {
                                        @Override
                                        public void onSuccess(final @NonNull List<String> paths) {
                                            // The picked paths are compressed first, and the data
                                            // and path fields come from the compressed output
                                            // list, not the picked one.
                                            ImageUtil.Companion.compressImages(
                                                    cordova.getActivity(),
                                                    paths,
                                                    new ImageUtil.ImageUtilCallback() {
                                                        @Override
                                                        public void onSuccess(final @NonNull List<String> paths) {
                                                            JSONArray array = new JSONArray();
                                                            // index is the position in the compressed list,
                                                            // starting at 0. It is the same field uploadImages
                                                            // later reads from each payload element.
                                                            for (int i = 0; i < paths.size(); i++) {
                                                                JSONObject object = new JSONObject();
                                                                //生成base64的图片数据
                                                                String base64 = FileStorageUtil.encodeFileToBase64(paths.get(i));
                                                                try {
                                                                    object.put("index", i);
                                                                    object.put("data", base64);
                                                                    object.put("path", paths.get(i));
                                                                } catch (JSONException e) {
                                                                    // A failed put is only logged, and the object is
                                                                    // still appended, possibly missing some fields.
                                                                    e.printStackTrace();
                                                                }
                                                                array.put(object);
                                                            }
                                                            if (array.length() == paths.size()) {
                                                                callbackContext.success(array.toString());
                                                            } else {
                                                                callbackContext.error("失败-图库-长度不一致");
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(final @Nullable Throwable t) {
                                                            if (t != null) {
                                                                callbackContext.error(t.getMessage());
                                                            } else {
                                                                callbackContext.error("失败-图库-压缩失败");
                                                            }
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onError(final @Nullable Throwable t) {
                                            if (t != null) {
                                                callbackContext.error(t.getMessage());
                                            } else {
                                                callbackContext.error("失败-图库-打开相册");
                                            }
                                        }
                                    }, null);
                        } else {
                            // Without both storage permissions nothing is picked: a toast is shown
                            // and the call fails with a permission message.
                            ToastUtil.showToastRes(cordova.getActivity(), R.string.open_gallery_failed);
                            callbackContext.error("失败-权限-未授予文件存储权限");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取拍照图片
     */
    private void takePhoto(final CallbackContext callbackContext) {
        // Follows the gallery flow for the camera, with three differences. The tips dialog depends
        // on the camera flag and camera permission. The request also covers read and write
        // storage. The output objects carry only data and path, with no index field.
        final PermissionTipsDialog cameraDialog = new PermissionTipsDialog(cordova.getActivity());
        if (SharePreferenceUtils.INSTANCE.getCameraPermission()) {
            if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                cameraDialog.show();
                cameraDialog.setTips(R.string.use_camera_storage_title, R.string.use_camera_storage_content);
            }
        }
        // The picker opens only if camera, read and write storage are all granted, because the
        // single emitted Boolean is true only then.
        new RxPermissions(cordova.getActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // The camera flag is revoked only when its tips dialog was actually on
                        // screen when the prompt was answered.
                        if (cameraDialog.isShowing()) {
                            SharePreferenceUtils.INSTANCE.revokeCameraPermission();
                            cameraDialog.dismiss();
                        }
                        if (granted) {
                            // pickPhotoList takes no limit, and whatever paths it returns are
                            // compressed and encoded in their returned order.
                            ImageUtil.Companion.pickPhotoList(cordova.getActivity(),
                                    "com.itgreal.home.file.provider",
                                    new ImageUtil.ImageUtilCallback() {
                                        @Override
                                        public void onSuccess(final @NonNull List<String> paths) {
                                            ImageUtil.Companion.compressImages(
                                                    cordova.getActivity(),
                                                    paths,
                                                    new ImageUtil.ImageUtilCallback() {
                                                        @Override
                                                        public void onSuccess(final @NonNull List<String> paths) {
                                                            JSONArray array = new JSONArray();
                                                            for (String path : paths) {
                                                                JSONObject object = new JSONObject();
                                                                //生成base64的图片数据
                                                                String base64 = FileStorageUtil.encodeFileToBase64(path);
                                                                try {
                                                                    object.put("data", base64);
                                                                    object.put("path", path);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                array.put(object);
                                                            }
                                                            if (array.length() == paths.size()) {
                                                                callbackContext.success(array.toString());
                                                            } else {
                                                                callbackContext.error("拍照-长度不一致");
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(final @Nullable Throwable t) {
                                                            if (t != null) {
                                                                callbackContext.error(t.getMessage());
                                                            } else {
                                                                callbackContext.error("拍照-压缩失败");
                                                            }
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onError(final @Nullable Throwable t) {
                                            if (t != null) {
                                                callbackContext.error(t.getMessage());
                                            } else {
                                                callbackContext.error("拍照-失败");
                                            }
                                        }
                                    });
                        } else {
                            ToastUtil.showToastRes(cordova.getActivity(), R.string.get_camera_failed1);
                            // A denial shows a toast and fails the call with an empty message.
                            callbackContext.error("");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
