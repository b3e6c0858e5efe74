/*
 * Decides whether the web bundle under "itg-vue-compress" is loaded from the app's external "web"
 * files directory or from the APK assets, and sends calls to the page's excJSAction function. Both
 * version checks read version.txt from each location and parse it with parseWebVersion, where null
 * means "no usable version". isDownloadedWebNewer feeds getIndexUrl, which builds the start URL
 * for the chosen copy. callJsAction uses isJsonString to choose how the payload is written into
 * the JavaScript call.
 */
package com.telnevio.community.cordova.util;

import android.content.Context;
import android.util.Log;

import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.cordova.event.WebVersion;
import com.telnevio.community.util.FileStorageUtil;
import com.telnevio.community.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;

public class CordovaUtils {
    /**
     * True only when the downloaded version.txt parses and either the asset copy does not parse or
     * the downloaded code is strictly greater. For example, downloaded 12 against assets 10 gives
     * true, but 10 against 10 gives false, so the assets win a tie.
     */
    public static boolean isDownloadedWebNewer(Context context) {
        File externalFilesDir = context.getExternalFilesDir("web");
        File versionFile = new File(externalFilesDir + File.separator + "itg-vue-compress/version.txt");
        if (versionFile.exists() || versionFile.isFile()) {
            InputStream fileIs = null;
            try {
                fileIs = new FileInputStream(versionFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            WebVersion fileVersion = parseWebVersion(FileStorageUtil.readStreamToString(fileIs));
            // An unparseable downloaded version counts as not newer, so getIndexUrl falls back to
            // the assets.
            if (fileVersion == null) {
                return false;
            } else {
                InputStream assetsIs = fileIs;
                try {
                    assetsIs = context.getAssets().open("itg-vue-compress/version.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                WebVersion assetsVersion = parseWebVersion(FileStorageUtil.readStreamToString(assetsIs));
                // With no readable asset version, any parseable downloaded version is treated as
                // newer.
                if (assetsVersion == null) {
                    return true;
                } else {
                    try {
                        Logger.d("CordovaUtils", "file versionCode:" + fileVersion.getVersionCode());
                        Logger.d("CordovaUtils", "assets versionCode:" + assetsVersion.getVersionCode());
                        return fileVersion.getVersionCode() > assetsVersion.getVersionCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Data starting with "{" or "[" is inserted unquoted as a JavaScript literal, and any other
     * data is inserted as a quoted string. For example, action "a" with data "it's" becomes
     * javascript:excJSAction('a','it\'s'). The action is inserted as given. Data must be non-null,
     * because isJsonString calls startsWith on it.
     */
    public static void callJsAction(CordovaWebView webView, String action, String data) {
        final String url;
        if (isJsonString(data)) {
            url = String.format("javascript:excJSAction('%s',%s)", action, data);
        } else {
            // escape so the value stays inside the JS string literal
            String escaped = data.replace("\\", "\\\\").replace("'", "\\'");
            url = String.format("javascript:excJSAction('%s','%s')", action, escaped);
        }
        Log.i("CordovaUtils", "excJSAction: " + url);
        webView.loadUrl(url);
    }

    /**
     * Returns the larger of the downloaded and asset version codes. For example, 12 and 10 give
     * 12. A missing or unparseable downloaded file falls back to a default-constructed WebVersion.
     */
    public static int getMaxVersionCode(Context context) {
        // Used as the downloaded version when no readable file exists or its content does not
        // parse.
        WebVersion fileVersion = new WebVersion();
        InputStream fileIs = null;
        File externalFilesDir = context.getExternalFilesDir("web");
        File versionFile = new File(externalFilesDir + File.separator + "itg-vue-compress/version.txt");
        if (versionFile.exists() && versionFile.isFile()) {
            try {
                fileIs = new FileInputStream(versionFile);
            } catch (FileNotFoundException e) {
                Logger.d("CordovaUtils", "fileVersion:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
            WebVersion parsedFileVersion = parseWebVersion(FileStorageUtil.readStreamToString(fileIs));
            if (parsedFileVersion != null) {
                fileVersion = parsedFileVersion;
            }
        }
        InputStream assetsIs = fileIs;
        try {
            assetsIs = context.getAssets().open("itg-vue-compress/version.txt");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.d("CordovaUtils", "assetsVersion:" + e.getLocalizedMessage());
        }
        WebVersion assetsVersion = parseWebVersion(FileStorageUtil.readStreamToString(assetsIs));
        // If the asset version did not parse, assetsVersion is null. The resulting exception is
        // caught, and 0 is returned even when a downloaded version was read.
        try {
            Logger.d("CordovaUtils", "file versionCode:" + fileVersion.getVersionCode());
            Logger.d("CordovaUtils", "assets versionCode:" + assetsVersion.getVersionCode());
            return Math.max(fileVersion.getVersionCode(), assetsVersion.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getIndexUrl(String params,Context context) {
        String url;
        File externalFilesDir = context.getExternalFilesDir("web");
        File indexDownloadFile = new File(externalFilesDir + "/itg-vue-compress/index.html");
        if (indexDownloadFile.exists() && isDownloadedWebNewer(context)) {
            url = "file:///" + externalFilesDir + "/itg-vue-compress/index.html#/";
            Logger.d("CordovaUtils", "use web resource in download file");
        } else {
            url = "file:///android_asset/itg-vue-compress/index.html#/";
            Logger.d("CordovaUtils", "use web resource in assets");
        }
        return url + params;
    }

    /**
     * Any exception from JsonUtils becomes null, and callers treat null as "no version available".
     */
    public static WebVersion parseWebVersion(String data) {
        try {
            return JsonUtils.fromJson(data, WebVersion.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the first character is checked, so leading whitespace makes JSON count as a plain
     * string. A null input throws.
     */
    public static boolean isJsonString(String json) {
        return json.startsWith("{") || json.startsWith("[");
    }
}
