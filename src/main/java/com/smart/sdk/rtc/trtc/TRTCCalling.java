package com.smart.sdk.rtc.trtc;

import com.smart.sdk.rtc.trtc.constant.TRTCScene;
import com.smart.sdk.rtc.trtc.entity.TRTCRoomKey;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Facade over one TRTCCloud call session. The userId taken by the remote-view methods is the id of
 * another user in the room joined with enterRoom. After destroy, the object must not be used
 * again, and a new one comes from the implementation's getInstance.
 */
public interface TRTCCalling extends TRTCScene {

    /**
     * 静音/取消静音本地麦克风
     *
     * @param mute 是否静音
     */
    void muteMicrophone(boolean mute);

    /**
     * 打开本地麦克风
     */
    void openMicrophone();

    /**
     * 关闭本地麦克风
     */
    void closeMicrophone();

    /**
     * 设置免提
     *
     * @param enabled 是否开启免提
     */
    void setHandsFree(boolean enabled);

    /**
     * 切换前后置摄像头
     *
     * @param frontCamera 是否前置
     */
    void switchCamera(boolean frontCamera);

    /**
     * 更新本地预览的 View
     *
     * @param view 指定渲染 SDK 的 View
     */
    void updateLocalView(TXCloudVideoView view);

    /**
     * 开始渲染远端用户
     *
     * @param userId 远端视频的 userId (参考 {@link #enterRoom(TRTCRoomKey)})
     * @param view   指定渲染 SDK 的 view
     */
    void startRemoteView(String userId, TXCloudVideoView view);

    /**
     * 停止渲染远端用户
     *
     * @param userId 远端视频的 userId (参考 {@link #enterRoom(TRTCRoomKey)})
     */
    void stopRemoteView(String userId);

    /**
     * 更新远端用户的渲染 View
     *
     * @param userId 远端视频的 userId (参考 {@link #enterRoom(TRTCRoomKey)})
     * @param view   指定渲染 SDK 的 view
     */
    void updateRemoteView(String userId, TXCloudVideoView view);

    /**
     * 设置监听器
     *
     * @param listener {@link TRTCListener}
     */
    void setRTCCallingListener(TRTCListener listener);

    /**
     * 开启本地摄像头预览
     *
     * @param view 预览的view
     */
    void startLocalPreview(TXCloudVideoView view);

    /**
     * 停止本地摄像头预览
     */
    void stopLocalPreview();

    /**
     * 进入房间
     *
     * @param roomKey RoomKey
     */
    void enterRoom(TRTCRoomKey roomKey);

    /**
     * 退出房间
     */
    void exitRoom();

    /**
     * 销毁 TRTCCloud 实例
     */
    void destroy();
}
