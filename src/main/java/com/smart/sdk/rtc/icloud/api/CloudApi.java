package com.smart.sdk.rtc.icloud.api;

import io.reactivex.Single;

import java.util.Map;

import com.smart.sdk.rtc.icloud.api.model.ApiResult;

import unnamed.od0;
import unnamed.z9;

/**
 * Both calls send an action map and return the shared ApiResult envelope. They differ only in the
 * string on their annotation.
 */
public interface CloudApi {

    @od0("appapi")
    Single<ApiResult> queryAppApi(
            @z9 Map<String, Object> action);

    @od0("tokenapi")
    Single<ApiResult> queryTokenApi(
            @z9 Map<String, Object> action);

}
