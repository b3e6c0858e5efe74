/*
 * Declares the session operations: user-id login, client-credential login, logout, token refresh,
 * the TRTC type update and a stream of pushed messages. In IoTAuthImpl the credential login ends
 * in a user-id login.
 */
package com.smart.sdk.rtc.icloud;

import com.smart.sdk.rtc.icloud.entity.ReceiveMsg;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.entity.ResultDTO;
import com.smart.sdk.rtc.icloud.auth.TokenInfo;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface  IoTAuth {
    /**
     * 用户注册并获取令牌
     *
     * @param userId 用户ID
     * @return 登录结果
     */
    Single<ResultDTO> login(String userId);

    /**
     * 获取登录后的用户信息
     *
     * @return 用户ID
     */
    String getLoginUser();

    /**
     * 用户登录
     */
    Single<ResultDTO> login(String clientId, String clientKey);

    /**
     * 用户退出
     */
    void logout();

    /**
     * 订阅 WebSocket 推送消息
     */
    Observable<ReceiveMsg> subscribe();

    /**
     * IoTAuthImpl forwards the flag unchanged to ApiClient.updateTrtcType and returns its Boolean
     * response.
     */
    Single<ResponseDTO<Boolean>> userAuth(boolean isTrtcType);

    /**
     * 刷新 token
     */
    Single<TokenInfo> refreshAuToken();

}
