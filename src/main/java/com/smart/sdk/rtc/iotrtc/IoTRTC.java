/*
 * Declares the intercom call API on RxJava types. subscribe is a stream of call messages over
 * time, while accept, unlock and the call and monitor requests each give a single reply. The other
 * methods are plain synchronous calls that drive the call's media. A current session is kept
 * through setCurSession and getCurSession.
 */
package com.smart.sdk.rtc.iotrtc;

import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.entity.ResultDTO;
import com.smart.sdk.rtc.iotrtc.entity.CallData;
import com.smart.sdk.rtc.iotrtc.entity.CallMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The intercom call engine: incoming and outgoing calls, unlocking, and the media of the call.
 */
public interface IoTRTC {

    /**
     * Unlike the other requests, this emits as many CallMessages as arrive, not just one.
     */
    Observable<CallMessage> subscribe();

    Single<ResultDTO> accept();

    void hangup();

    /**
     * Same as hangup(), but takes an int result with it.
     */
    void hangup(int result);

    void destroy();

    Single<ResultDTO> unlock(String deviceId);

    /**
     * Same as unlock(deviceId), but with a password passed as well.
     */
    Single<ResultDTO> unlock(String deviceId, String psw);

    Single<ResponseDTO<CallMessage>> callHouse(CallData callData);

    Single<ResponseDTO<CallMessage>> callHouse(String callTargetProject, String callTarget, String callSourceDesc);

    Single<ResponseDTO<CallMessage>> callUser(CallData callData);

    Single<ResponseDTO<CallMessage>> callUser(String callTarget, String callSourceDesc);

    Single<ResponseDTO<CallMessage>> monitorDevice(CallData callData);

    Single<ResponseDTO<CallMessage>> monitorDevice(String callTarget, String callTargetProject, String callSourceDesc);

    Single<ResultDTO> monitorToTalk(String deviceId);

    void setCurSession(CallMessage curSession);

    CallMessage getCurSession();

    void setRTCListener(IoTRTCListener listener);

    void muteMicrophone(boolean mute);

    void openCamera(TXCloudVideoView localVideoView);

    void closeCamera();

    void switchCamera(boolean isFront);

    void setHandsFree(boolean isHandsFree);

    void startRemoteView(String userId, TXCloudVideoView remoteVideoView);

    void stopRemoteView(String userId);

    void updateLocalView(TXCloudVideoView localVideoView);
}
