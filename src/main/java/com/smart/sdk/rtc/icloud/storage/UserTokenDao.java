/*
 * Saves and loads login data in two stores. Per-user UserTokenInfo records go to PrefsStore as
 * ByteCodec-encoded JSON keyed by the user id. The current TokenInfo lives under one fixed key in
 * a file-backed store named icloud_auth in the app's files directory. Both paths use one Gson,
 * which the single-argument constructor limits to @Expose fields.
 */
package com.smart.sdk.rtc.icloud.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smart.sdk.rtc.RTCSdk;
import com.smart.sdk.rtc.icloud.api.model.UserTokenInfo;
import com.smart.sdk.rtc.icloud.api.util.ByteCodec;
import com.smart.sdk.rtc.icloud.api.util.PrefsStore;
import com.smart.sdk.rtc.icloud.auth.TokenInfo;
import com.smart.sdk.rtc.icloud.storage2.FileKeyValueStore;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.slf4j.LoggerFactory;

import org.slf4j.Logger;

/**
 * 登录信息存取。
 */
public class UserTokenDao {

    /**
     * Logs under RTCSdk's simple class name; the logger is shared by all instances.
     */
    public static final Logger LOG = LoggerFactory.getLogger(RTCSdk.class.getSimpleName());

    public final Context context;
    public final Gson gson;

    public UserTokenDao(Context context) {
        this.context = context;
        this.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public UserTokenDao(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    public UserTokenInfo getUserToken(String userUuid) {
        String encoded = PrefsStore.getString(this.context, userUuid);
        // A missing entry returns null before any decoding.
        if (encoded == null) {
            return null;
        }
        String json = new String(ByteCodec.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
        // Logs the user id and the JSON length, not the JSON itself.
        LOG.debug("UserTokenDAO#get: registerId={}, jsonLength={}", userUuid, json.length());
        return gson.fromJson(json, UserTokenInfo.class);
    }

    public TokenInfo getLoginInfo() {
        // Builds a new store over the icloud_auth file on each call; saveLoginInfo uses the same
        // file and key.
        File file = new File(context.getFilesDir(), "icloud_auth");
        return new FileKeyValueStore.Builder(file).setGson(gson).build()
                .get("key_login_info", TokenInfo.class);
    }

    public void saveLoginInfo(TokenInfo info) {
        File file = new File(context.getFilesDir(), "icloud_auth");
        new FileKeyValueStore.Builder(file).setGson(gson).build().put("key_login_info", info);
    }

    public void saveUserToken(String userUuid, UserTokenInfo token) {
        String json = gson.toJson(token);
        LOG.debug("UserTokenDAO#put: registerId={}, jsonLength={}", userUuid, json.length());
        // Reverses getUserToken: the JSON becomes UTF-8 bytes, then ByteCodec text stored under
        // the user id.
        String encoded = ByteCodec.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        PrefsStore.putString(context, userUuid, encoded);
    }
}
