/*
 * Runs calls through the shared TRTCCloud instance behind a process-wide singleton. init creates
 * the option store and wires a cloud listener that logs each room and remote-user event, then
 * passes it to whatever TRTCListener is set at that moment. enterRoom first applies encoder
 * settings derived from the stored resolution, then joins with the room key; preview, microphone,
 * audio route and remote views are thin calls on the same cloud object. exitRoom and destroy both
 * stop preview and audio before leaving, and destroy also releases the shared cloud and clears the
 * singleton.
 */
package com.smart.sdk.rtc.trtc.impl;

import android.content.Context;

import com.smart.sdk.rtc.RTCSdk;
import com.smart.sdk.rtc.trtc.TRTCCalling;
import com.smart.sdk.rtc.trtc.TRTCListener;
import com.smart.sdk.rtc.trtc.TRTCOption;
import com.smart.sdk.rtc.trtc.entity.TRTCRoomKey;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.slf4j.LoggerFactory;

import org.slf4j.Logger;

public class TRTCCallingImpl implements TRTCCalling {
    /**
     * The logger takes its name from RTCSdk, so this class logs under that SDK-wide tag rather
     * than its own name.
     */
    public static final Logger logger = LoggerFactory.getLogger(RTCSdk.class.getSimpleName());

    public static volatile TRTCCalling sInstance;

    public TRTCCloud   trtcCloud;
    public TRTCOption  option;
    public TRTCListener listener;

    /**
     * Double-checked locking on TRTCCalling.class, the same lock destroy holds, so an instance is
     * built only on the first call or after destroy has cleared sInstance; the Context given on
     * any later call is ignored.
     */
    public static TRTCCalling getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TRTCCalling.class) {
                if (sInstance == null) {
                    sInstance = new TRTCCallingImpl(context);
                }
            }
        }
        return sInstance;
    }

    public TRTCCallingImpl(Context context) {
        init(context);
    }

    /**
     *初始化
     */
    public void init(Context context) {
        logger.debug("TRTCCalling --> init");
        option = new TRTCOptionImpl(context);
        trtcCloud = TRTCCloud.sharedInstance(context);
        // Events that arrive before setRTCCallingListener has been called are only logged, because
        // every callback checks listener for null before passing the event on.
        trtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                // In the TRTC SDK a negative result is an error code and a positive one is the
                // time entry took in milliseconds, so only failures are logged as warnings.
                if (result < 0) {
                    logger.warn("TRTCCalling --> onEnterRoom: result={}", result);
                } else {
                    logger.debug("TRTCCalling --> onEnterRoom: result={}", result);
                }
                if (listener != null) {
                    listener.onEnterRoom(result);
                }
            }

            @Override
            public void onExitRoom(int reason) {
                logger.debug("TRTCCalling --> onExitRoom: reason={}", reason);
                if (listener != null) {
                    listener.onExitRoom(reason);
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                logger.debug("TRTCCalling --> onRemoteUserEnterRoom: userId={}", userId);
                if (listener != null) {
                    listener.onRemoteUserEnterRoom(userId);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                logger.debug("TRTCCalling --> onRemoteUserLeaveRoom: userId={}, reason={}", userId, reason);
                if (listener != null) {
                    listener.onRemoteUserLeaveRoom(userId, reason);
                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                logger.debug("TRTCCalling --> onUserVideoAvailable: userId={}, available={}", userId, available);
                if (listener != null) {
                    listener.onUserVideoAvailable(userId, available);
                }
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                logger.debug("TRTCCalling --> onUserAudioAvailable: userId={}, available={}", userId, available);
                if (listener != null) {
                    listener.onUserAudioAvailable(userId, available);
                }
            }
        });
    }

    /**
     *设置视频通话的视频质量
     */
    public final void applyVideoEncParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // The resolution comes from the stored option, which defaults to 640x360 when nothing has
        // been saved.
        int videoResolution = option.getVideoResolution();
        encParam.videoResolution = videoResolution;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        encParam.videoFps = 15;
        // 注意：最小码率是最大码率的60%
        int maxBitrate = 0;
        // The maximum bitrate in kbps follows the resolution, and the minimum is 60% of it; for
        // example 960x540 gives 850, and 850 * 0.6 = 510.
        switch (videoResolution) {
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360:
                maxBitrate = 600;
                break;

            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540:
                maxBitrate = 850;
                break;

            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720:
                maxBitrate = 1200;
                break;

            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080:
                maxBitrate = 2000;
                break;

            default:
        }
        // A resolution not listed above leaves both the maximum and minimum bitrate at 0.
        encParam.videoBitrate = maxBitrate;
        encParam.minVideoBitrate = (int) (maxBitrate * 0.6);
        trtcCloud.setVideoEncoderParam(encParam);
    }

    @Override
    public void muteMicrophone(boolean mute) {
        logger.debug("TRTCCalling --> muteMicrophone: {}", mute);
        trtcCloud.muteLocalAudio(mute);
    }

    @Override
    public void openMicrophone() {
        logger.debug("TRTCCalling --> openMicrophone");
        // The quality is read from preferences on every call, so a change saved through the option
        // store or RtcPrefs applies the next time the microphone is opened.
        int audioQuality = option.getAudioQuality();
        trtcCloud.startLocalAudio(audioQuality);
    }

    @Override
    public void closeMicrophone() {
        logger.debug("TRTCCalling --> closeMicrophone");
        trtcCloud.stopLocalAudio();
    }

    @Override
    public void setHandsFree(boolean handsFree) {
        logger.debug("TRTCCalling --> setHandsFree: {}", handsFree);
        // true sends audio to the loudspeaker, false to the earpiece.
        if (handsFree) {
            trtcCloud.getDeviceManager().setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
        } else {
            trtcCloud.getDeviceManager().setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
        }
    }

    @Override
    public void switchCamera(boolean frontCamera) {
        logger.debug("TRTCCalling --> startLocalPreview: front={}", frontCamera);
        trtcCloud.getDeviceManager().switchCamera(frontCamera);
    }

    @Override
    public void updateLocalView(TXCloudVideoView view) {
        trtcCloud.updateLocalView(view);
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView view) {
        logger.debug("TRTCCalling --> startRemoteView: userId={}", userId);
        // Start, stop and update all use the big stream, so a view started here is stopped and
        // updated only through these methods.
        trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }

    @Override
    public void stopRemoteView(String userId) {
        logger.debug("TRTCCalling --> stopRemoteView: userId={}", userId);
        trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    @Override
    public void updateRemoteView(String userId, TXCloudVideoView view) {
        trtcCloud.updateRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }

    @Override
    public void setRTCCallingListener(TRTCListener listener) {
        this.listener = listener;
    }

    @Override
    public void startLocalPreview(TXCloudVideoView view) {
        logger.debug("TRTCCalling --> startLocalPreview: front=true");
        // Preview always starts on the front camera; switchCamera changes it afterwards.
        trtcCloud.startLocalPreview(true, view);
    }

    @Override
    public void stopLocalPreview() {
        logger.debug("TRTCCalling --> stopLocalPreview");
        trtcCloud.stopLocalPreview();
    }

    @Override
    public void enterRoom(TRTCRoomKey roomKey) {
        logger.debug("TRTCCalling --> enterRoom: roomId={}, userId={}", roomKey.getRoomId(), roomKey.getUserId());
        // Encoder parameters are set before entering so the room starts with the bitrate chosen
        // above.
        applyVideoEncParam();
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = roomKey.getSdkAppId();
        trtcParams.userId = roomKey.getUserId();
        trtcParams.userSig = roomKey.getUserSig();
        trtcParams.strRoomId = roomKey.getRoomId();
        // With the gravity sensor off, the sent picture does not follow device rotation and keeps
        // the portrait mode set in applyVideoEncParam.
        trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        trtcCloud.enterRoom(trtcParams, roomKey.getCallType());
    }

    @Override
    public void exitRoom() {
        logger.debug("TRTCCalling --> exitRoom");
        // Camera and microphone are stopped before leaving so neither keeps capturing after the
        // room is gone.
        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
        trtcCloud.exitRoom();
    }

    @Override
    public void destroy() {
        // Holds the getInstance lock so the inner null check there cannot build a new instance
        // while this one is being torn down.
        synchronized (TRTCCalling.class) {
            logger.debug("TRTCCalling --> destroy");
            trtcCloud.stopLocalPreview();
            trtcCloud.stopLocalAudio();
            trtcCloud.exitRoom();
            // After this the object still refers to the destroyed cloud, so callers must get a new
            // instance through getInstance instead of reusing this one.
            TRTCCloud.destroySharedInstance();
            sInstance = null;
        }
    }
}
