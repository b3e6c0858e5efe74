/*
 * Runs one intercom call session at a time, joining an IoT messaging layer (iotDevice, iotAuth) to
 * a shared TRTC room instance. Outgoing calls and monitor requests go out through sendRTCMessage,
 * and their replies set curSession and start either the ring loop or a timeout timer. Incoming
 * server messages and locally built hangup messages are merged in subscribe(), filtered by
 * shouldHandleMessage and applied by handleCallMessage. That step updates sessionMap and
 * curSession, starts or stops the timers and enters the room, which completes any pending accept()
 * result. hangup and destroy stop the timers, mark the session ended, tear down the room and
 * schedule removal of its map entry 90 seconds later. Local timeout, cancel and remote-leave
 * messages reach subscribers only while subscribe() has a live subscriber.
 */
package com.smart.sdk.rtc.iotrtc.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.TextureView;

import com.smart.sdk.rtc.RTCSdk;
import com.smart.sdk.rtc.icloud.IoTAuth;
import com.smart.sdk.rtc.icloud.IoTDevice;
import com.smart.sdk.rtc.icloud.api.SessionData;
import com.smart.sdk.rtc.icloud.entity.DeviceActionDTO;
import com.smart.sdk.rtc.icloud.entity.DevicePropertyDTO;
import com.smart.sdk.rtc.icloud.entity.ReceiveMsg;
import com.smart.sdk.rtc.icloud.entity.ResponseDTO;
import com.smart.sdk.rtc.icloud.entity.ResultDTO;
import com.smart.sdk.rtc.iotrtc.IoTRTC;
import com.smart.sdk.rtc.iotrtc.IoTRTCListener;
import com.smart.sdk.rtc.iotrtc.entity.CallData;
import com.smart.sdk.rtc.iotrtc.entity.CallMessage;
import com.smart.sdk.rtc.trtc.TRTCCalling;
import com.smart.sdk.rtc.trtc.TRTCListener;
import com.smart.sdk.rtc.trtc.impl.TRTCCallingImpl;
import com.smart.sdk.rtc.trtc.entity.TRTCRoomKey;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

import io.reactivex.functions.BiConsumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import org.slf4j.Logger;
import io.reactivex.SingleEmitter;

public class IoTRTCImpl implements IoTRTC {

    /**
     * The logger takes RTCSdk's simple name, so these entries appear under the same name as the
     * SDK's other logs.
     */
    public static final Logger LOG = LoggerFactory.getLogger(RTCSdk.class.getSimpleName());

    /**
     * Set when the stream built in subscribe() is subscribed, and cleared when that stream is
     * disposed; it feeds locally generated hangup messages into the same filter and handler as
     * server messages.
     */
    public ObservableEmitter<CallMessage> messageSink;
    /**
     * Holds the pending accept() result until onEnterRoom, onTalkAccepted or onAcceptError settles
     * it; the success paths set it back to null.
     */
    public SingleEmitter<ResultDTO> acceptEmitter;
    /* app context */
    public final Context context;
    /* 用户信息提供者 */
    public final SessionData userProvider;
    /* APP与IoT相关功能 */
    public final IoTAuth iotAuth;
    /* RTC消息订阅 */
    public Observable<CallMessage> subscribeObservable;
    /* 发送发呼 接听 拒绝 挂断等信息 */
    public Disposable sendDisposable;
    /* 定时发送响铃消息 */
    public Disposable ringDisposable;
    /* 延迟删除会话 */
    public final ScheduledExecutorService scheduler;
    /**
     * At most one timer is live, because startTimeout disposes the previous one before it creates
     * a new one.
     */
    public Disposable timeoutDisposable;
    /* 音视频相关 */
    public final IoTDevice iotDevice;
    /* 通话管理集合 */
    public final Map<String, CallMessage> sessionMap = new ConcurrentHashMap<>();
    /* 当前会话控制的相关信息 */
    public IoTRTCListener rtcListener;
    /**
     * null means idle; while it is set, a new incoming call for another session gets a busy reply
     * and is dropped.
     */
    public CallMessage curSession;

    /**
     * 创建SDK实例对象.
     * destroy()会清除监听,之后需要重新调用setRTCListener
     *
     * @param context      上下文
     * @param userProvider 用户信息提供者
     */
    public IoTRTCImpl(Context context, SessionData userProvider) {
        this.context = context;
        this.userProvider = userProvider;
        this.iotAuth = RTCSdk.iotAuth();
        this.iotDevice = RTCSdk.iotDevice();
        // A single thread, used only for the delayed sessionMap removal that destroy() schedules.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void muteMicrophone(boolean mute) {
        // Each media control below calls the TRTC singleton obtained for this context, so all of
        // them act on the same room instance.
        TRTCCallingImpl.getInstance(context).muteMicrophone(mute);
    }

    @Override
    public Single<ResultDTO> unlock(String deviceId) {
        // Without a password, a string of one space is passed in the password slot; userProvider
        // supplies the user id.
        DeviceActionDTO actionDTO = new DeviceActionDTO(deviceId).unlock(1, userProvider.getUserId(), " ");
        // The Single is cold, so nothing is sent until the caller subscribes; subscribeOn moves
        // the request onto the io scheduler.
        return RTCSdk.iotDevice().controlDeviceAction(actionDTO).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<ResultDTO> unlock(String deviceId, String psw) {
        DeviceActionDTO actionDTO = new DeviceActionDTO(deviceId).unlock(1, userProvider.getUserId(), psw);
        return RTCSdk.iotDevice().controlDeviceAction(actionDTO).subscribeOn(Schedulers.io());
    }

    /**
     * 设置接收sdk消息的接收器
     */
    private void setMessageSink(ObservableEmitter
                                        messageSink) throws Exception {
        // Observable.create calls this once per upstream subscription; because subscribe() ends
        // the chain with share(), that happens once per connection.
        this.messageSink = messageSink;
    }

    /**
     * 接听
     *
     * @param emitter 订阅接听通知
     */
    private void acceptCall(SingleEmitter emitter) throws Exception {
        // Accept only works while the current session has call status 1; otherwise the emitter
        // succeeds with error result 1 instead of signalling an error.
        if (curSession != null && curSession.getCallStatus() == 1) {
            LOG.info("accept 接听 NotifySource={}", curSession.getNotifySource());
            this.acceptEmitter = emitter;
            // Cloud path: sends TALK with status 2 and completes the emitter with the server's
            // response, without waiting for room entry.
            if (curSession.getNotifySource() == 2) { //云端
                CallData acceptData = new CallData();
                acceptData.setSessionId(curSession.getSessionId());
                acceptData.setCallStatus(2);
                acceptData.setTalkUser(RTCSdk.iotAuth().getLoginUser());
                sendDisposable = iotDevice.sendRTCMessage("TALK", acceptData)
                        .subscribeOn(Schedulers.io())
                        .doOnSuccess(emitter::onSuccess)
                        .subscribe((t, throwable) -> notifyAcceptError(emitter, t, throwable));
            } else {
                // Other sources request a room for the device; onTalkAccepted handles the response
                // and onAcceptError handles a failure.
                sendDisposable = iotDevice.requestRTCRoom(curSession.getDeviceId())
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::onTalkAccepted, this::onAcceptError);
            }

        } else {
            if (curSession == null) {
                LOG.info("accept 当前会话为null");
            } else {
                LOG.info("accept 当前会话不处于呼叫中 CallStatus ={}", curSession.getCallStatus());
            }
            emitter.onSuccess(ResultDTO.error(1, "当前不处于被叫状态"));
        }

    }

    /**
     * Success was already delivered by doOnSuccess, so this callback only forwards a throwable.
     */
    public static void notifyAcceptError(SingleEmitter emitter, ResponseDTO responseDTO, Throwable throwable) throws Exception {
        if (throwable != null) {
            emitter.onError(throwable);
        }
    }

    /**
     * An unsuccessful response starts no timer and enters no room. The stored accept emitter is
     * given the unsuccessful response and cleared.
     */
    private void onTalkAccepted(ResponseDTO responseDTO) throws Exception {
        // On success the talk timeout starts before room entry, and the stored emitter is
        // completed later in onEnterRoom.
        if (responseDTO.isSuccessful()) {
            //启动对讲超时
            startTimeout(curSession.getData().getTalkTimeout(), false);
            //进房
            enterTrtcRoom((TRTCRoomKey) responseDTO.getData());
        } else if (acceptEmitter != null) {
            acceptEmitter.onSuccess(responseDTO);
            acceptEmitter = null;
        }
    }

    /**
     * Fire-and-forget callback: subscribe(BiConsumer) passes either a value or a throwable, and
     * only the throwable's message is logged.
     */
    public static void logResponseError(ResponseDTO responseDTO, Throwable throwable) throws Exception {
        if (throwable != null) {
            LOG.error(throwable.getMessage());
        }
    }

    /**
     * Same log-only pattern, for the result type that device property writes return.
     */
    public static void logHangupError(ResultDTO result, Throwable throwable) throws Exception {
        if (throwable != null) {
            LOG.error(throwable.getMessage());
        }
    }

    /**
     * 呼叫结果
     *
     * @param callData          呼叫的参数实体
     * @param deviceResponseDTO 呼叫的响应
     */
    private void onCallResponse(CallData callData, ResponseDTO<CallMessage> deviceResponseDTO) throws Exception {
        // Only a successful reply is recorded; it becomes curSession and is stored under its
        // session id.
        if (deviceResponseDTO.isSuccessful()) {
            LOG.info("call 主动呼叫 sessionId={}", deviceResponseDTO.getData().getSessionId());
            //存储到缓存中
            sessionMap.put(deviceResponseDTO.getData().getSessionId(), deviceResponseDTO.getData());
            //设置当前通话
            curSession = deviceResponseDTO.getData();
            if (deviceResponseDTO.getData() != null && deviceResponseDTO.getData().getData() != null) {
                CallData sessionCallData = deviceResponseDTO.getData().getData();
                // Ringing starts for call result 1 or 6, with the timeout from the reply and the
                // source description from the original request.
                if (sessionCallData.getCallResult() == 1 || sessionCallData.getCallResult() == 6) {
                    startRinging(sessionCallData.getSessionId(), sessionCallData.getCallTimeout(), callData.getSourceDesc());
                }
            }
        }
    }


    /**
     * 接听出错
     *
     * @param throwable 错误
     */
    private void onAcceptError(Throwable throwable) throws Exception {
        // Forwards a room-request failure to the emitter that acceptCall stored.
        acceptEmitter.onError(throwable);
    }


    /**
     * 超时挂断
     *
     * @param isCaller 是否为呼叫阶段超时
     */
    private void onTalkTimeout(boolean isCaller, Long aLong) throws Exception {
        // The timeout message must be emitted before hangup(), because destroy() sets curSession
        // to null and sendTalkTimeout needs it.
        LOG.info("对讲超时，挂断");
        sendTalkTimeout(isCaller);
        hangup();
    }


    /**
     * 判断该消息是否电话参数
     */
    public static boolean isCallMessage(ReceiveMsg msg) throws Exception {
        // Checks the raw params text for either marker before parsing; a message with null params
        // is dropped.
        String params = msg.getParams();
        return params != null && (params.contains("_sys_video_call_status") || params.contains("call_picurl"));
    }

    /**
     * 判断业务是否可处理和过滤
     *
     * @param callMessage subscribe订阅到的业务消息
     * @return 是否可处理和过滤
     */
    private boolean shouldHandleMessage(CallMessage callMessage) throws Exception {
        // Only status-1 (incoming call) messages can be filtered out; every other status passes.
        boolean shouldHandleMessage = true;

        if (1 == callMessage.getCallStatus()) {
            // Example: while session A is current, a new call (result 0) for session B gets a busy
            // reply and is dropped.
            if (callMessage.getCallResult() == 0 && curSession != null && !curSession.isSameSession(callMessage)) {
                sendBusyReply(callMessage);
                LOG.info("subscribe 和当前会话id不相同,应答忙并过滤该数据 curSessionId={},calledSessionId={}",
                        curSession.getSessionId(), callMessage.getSessionId());
                return false;
            }

            boolean hasSuspend = false;
            CallMessage existCallMessage = sessionMap.get(callMessage.getSessionId());
            // A session whose stored entry reports status 0, as markSessionEnded leaves it, is
            // dropped; the entry stays for 90 seconds after destroy().
            if (existCallMessage != null && existCallMessage.getCallStatus() == 0) {
                hasSuspend = true;
            }
            if (hasSuspend) {
                LOG.info("subscribe 已挂断的业务呼入,过滤该数据 calledSessionId={}", callMessage.getSessionId());
                shouldHandleMessage = false;
            }
        }

        return shouldHandleMessage;
    }

    /**
     * 处理业务消息
     *
     * @param callMessage subscribe订阅到的业务消息
     */
    private void handleCallMessage(CallMessage callMessage) throws Exception {
        // Device-sourced messages that carry a picture get payload status -1, the value destroy()
        // checks before marking a session ended.
        if (callMessage.getNotifySource() == 1 && !TextUtils.isEmpty(callMessage.getData().getCallPicture())) {
            callMessage.getData().setCallStatus(-1);
        }

        LOG.info("subscribe 收到的业务消息状态:" + callMessage.getCallStatus());
        // Status 0 is a hangup: for result 0 or 6 the current session's entry is removed, and
        // timers stop only when the message matches that session.
        if (0 == callMessage.getCallStatus()) {
            if (callMessage.getCallResult() == 0 || callMessage.getCallResult() == 6) {
                // This branch never sets curSession to null; that happens only in destroy().
                if (curSession != null) {
                    sessionMap.remove(curSession.getSessionId());
                    if (curSession.isSameSession(callMessage)) {
                        //停止响铃
                        stopRinging();
                        //停止超时
                        cancelTimeout();
                    }
                }
            }

        } else if (1 == callMessage.getCallStatus()) {
            //被呼叫
            if (callMessage.getCallResult() == 0) {
                // A fresh incoming call is stored before the idle check, so a busy-rejected call's
                // id is still recorded.
                LOG.info("subscribe 收到被叫,对方业务空闲");
                //存储到管理表
                sessionMap.put(callMessage.getSessionId(), callMessage);
                //sessionId 相同或当前会话为null,则处理该消息
                if (curSession == null || curSession.isSameSession(callMessage)) {
                    // The call timeout starts only on the first delivery while idle, so a repeat
                    // for the same session does not restart the timer.
                    if (curSession == null && callMessage.getData() != null) {
                        startTimeout(callMessage.getData().getCallTimeout(), true);
                    }

                    LOG.info("subscribe 收到被叫,sessionId={},数据对象={}", callMessage.getSessionId(), callMessage.getData());
                    // curSession takes the message's clone(), then cloud sessions get an
                    // acknowledgement.
                    curSession = (CallMessage) callMessage.clone();
                    sendAck(callMessage);
                }
            }

        } else if (2 == callMessage.getCallStatus()) {
            // Status 2 means the peer answered: ringing stops, and the talk timeout replaces any
            // calling-phase timer through startTimeout.
            LOG.info("subscribe 对方接听,sessionId={}", callMessage.getSessionId());
            //停止响铃
            stopRinging();
            //存储到缓存中
            sessionMap.put(callMessage.getSessionId(), callMessage);
            //设置当前通话
            curSession = callMessage;
            //启动对讲超时
            startTimeout(callMessage.getData().getTalkTimeout(), false);
            //处理房间参数
            if (callMessage.getData().getTrtcParam() != null) {
                // Room entry happens only when the message carries TRTC parameters.
                enterTrtcRoom(callMessage.getData().getTrtcParam());
            }

        }
    }

    /**
     * @param sessionId 会话id
     * @描述 将会话状态设置成挂断
     */
    public final void markSessionEnded(String sessionId) {
        // Changes the stored entry's payload in place and puts it back under the same key; an
        // unknown id does nothing.
        CallMessage tempCallMessage = sessionMap.get(sessionId);
        LOG.debug("setCallMapSessionStatus 队列中的会话={}", tempCallMessage);
        if (tempCallMessage != null) {
            CallData callData = tempCallMessage.getData();
            callData.setCallStatus(0);
            tempCallMessage.setData(callData);
            sessionMap.put(sessionId, tempCallMessage);
        }
    }

    /**
     * 更新remoteVideoView
     */
    @Override
    public void startRemoteView(String userId, TXCloudVideoView remoteVideoView) {
        // A null view is logged and ignored; otherwise a new TextureView is added before TRTC
        // renders into it, the same pattern updateLocalView and openCamera use.
        if (remoteVideoView == null) {
            LOG.error("startRemoteView 传入的view为null");
            return;
        }
        remoteVideoView.addVideoView(new TextureView(context));
        TRTCCallingImpl.getInstance(context).startRemoteView(userId, remoteVideoView);
    }

    /**
     * 更新mRemoteVideoView
     */
    @Override
    public void stopRemoteView(String userId) {
        // Stops rendering this user's remote stream in the TRTC singleton.
        TRTCCallingImpl.getInstance(context).stopRemoteView(userId);
    }

    /**
     * 更新LocalVideoView
     */
    @Override
    public void updateLocalView(TXCloudVideoView localVideoView) {
        if (localVideoView == null) {
            LOG.error("updateLocalView 传入的view为null");
            return;
        }
        localVideoView.addVideoView(new TextureView(context));
        TRTCCallingImpl.getInstance(context).updateLocalView(localVideoView);
    }


    /**
     * 打开摄像头
     */
    @Override
    public void openCamera(TXCloudVideoView localVideoView) {

        if (localVideoView == null) {
            LOG.error("openCamera 传入的view为null");
            return;
        }

        localVideoView.addVideoView(new TextureView(context));
        TRTCCallingImpl.getInstance(context).startLocalPreview(localVideoView);
    }


    /**
     * 关闭摄像头
     */
    @Override
    public void closeCamera() {
        // Stops the local camera preview that openCamera started.
        TRTCCallingImpl.getInstance(context).stopLocalPreview();
    }

    /**
     * 切换摄像头
     */
    @Override
    public void switchCamera(boolean isFront) {
        // Forwards the camera choice to TRTC; true means the front camera.
        TRTCCallingImpl.getInstance(context).switchCamera(isFront);
    }

    /**
     * 设置免提
     */
    @Override
    public void setHandsFree(boolean isHandsFree) {
        // Forwards the speaker setting to TRTC.
        TRTCCallingImpl.getInstance(context).setHandsFree(isHandsFree);
    }

    /**
     * 清除掉SDK在内存中对象的数据
     * 一般用于挂断用户主动调用
     */
    @Override
    public void destroy() {
        // The listener is cleared even when idle, before the early return.
        this.rtcListener = null;
        if (curSession == null) {
            return;
        }

        LOG.info("destroy 会话销毁 curSessionId={},status={}", curSession.getSessionId(), curSession.getCallStatus());
        // The id is copied to a local because curSession is set to null below, before the
        // scheduled removal runs.
        final String sessionId = curSession.getSessionId();
        // The delay keeps the ended entry in sessionMap, so late messages for this session are
        // still caught by shouldHandleMessage.
        scheduler.schedule(() -> {
            //将会话移除
            removeSession(sessionId);
        }, 90, TimeUnit.SECONDS);
        // Ringing is stopped here only for cloud sessions; the timeout is cancelled for every
        // source.
        if (curSession.getNotifySource() == 2) {
            //停止响铃
            stopRinging();
        }
        //停止超时
        cancelTimeout();
        //将会话状态设为挂断
        if (curSession.getSessionId() != null && curSession.getCallStatus() != -1) {
            markSessionEnded(curSession.getSessionId());
        }
        //销毁房间
        TRTCCalling trtcCalling = TRTCCallingImpl.getInstance(context);
        // The TRTC singleton is destroyed, and curSession becomes null so the next incoming call
        // counts as idle.
        trtcCalling.destroy();

        curSession = null;
    }

    private void removeSession(String sessionId) {
        LOG.debug("destroy 延迟删除的会话id={}", sessionId);
        sessionMap.remove(sessionId);
    }

    /**
     * 挂断
     * 供用户或服务调用
     */
    @Override
    public void hangup() {

        // sendHangup must run first, because it reads curSession to build the request, which
        // destroy() then clears.
        sendHangup();

        destroy();
    }

    /**
     * 挂断-应答忙
     * 供用户或服务调用
     */
    @Override
    public void hangup(int result) {
        // Only result 6 tells the peer it is busy; any other value tears the call down locally
        // without sending anything.
        if (result == 6) {
            sendBusyReply(curSession);
        }

        destroy();
    }

    /**
     * 应答忙
     */
    public final void sendBusyReply(CallMessage callMessage) {
        // Cloud sessions get an ACK with status 0 and result 6; device sessions get a property
        // write with call_result 6.
        if (callMessage == null) {
            return;
        }

        Single single;
        BiConsumer callback;
        //云端
        if (callMessage.getNotifySource() == 2) {
            CallData hangupData = new CallData();
            hangupData.setSessionId(callMessage.getSessionId());
            hangupData.setCallStatus(0);
            hangupData.setCallResult(6);//应答忙
            single = iotDevice.sendRTCMessage("ACK", hangupData).subscribeOn(Schedulers.io());
            callback = (BiConsumer<ResponseDTO, Throwable>) IoTRTCImpl::logResponseError;
        } else {
            DevicePropertyDTO propertyDTO = new DevicePropertyDTO(callMessage.getDeviceId())
                    .setProperty("sessionid", callMessage.getSessionId())
                    .setProperty("_sys_userid", userProvider.getUserId())
                    .setProperty("call_result", 6);
            single = iotDevice.controlDeviceData(propertyDTO).subscribeOn(Schedulers.io());
            callback = (BiConsumer<ResultDTO, Throwable>) IoTRTCImpl::logControlError;
        }
        // sendDisposable keeps only the latest of these sends; earlier references are overwritten
        // here.
        sendDisposable = single.subscribe(callback);
    }

    /**
     * 在呼叫或接听过程中对端设备回复响应
     */
    public final void sendAck(CallMessage callMessage) {

        // Only cloud sessions are acknowledged, with status 1 and result 1; device-sourced calls
        // get nothing.
        if (callMessage.getNotifySource() == 2) { //云端确认
            CallData hangupData = new CallData();
            hangupData.setSessionId(callMessage.getSessionId());
            hangupData.setCallStatus(1);
            hangupData.setCallResult(1);
            sendDisposable = iotDevice.sendRTCMessage("ACK", hangupData)
                    .subscribeOn(Schedulers.io())
                    .subscribe(IoTRTCImpl::logAckError);
        }

    }

    /**
     * 发送挂断呼叫
     */
    public final void sendHangup() {

        // Nothing is sent when idle, or for a cloud session that has no session id.
        if (curSession == null) {
            return;
        }
        Single single;
        BiConsumer callback;
        if (curSession.getNotifySource() == 2) { //云端挂断
            if (curSession.getSessionId() == null) return;
            CallData hangupData = new CallData();
            hangupData.setSessionId(curSession.getSessionId());
            hangupData.setCallStatus(0);
            String ext = curSession.getCallStatus() == 1 ? "CANCEL" : "HANGUP";//呼叫中挂断和接听后挂断在服务端使用不同指令
            // On success the cloud path also destroys the TRTC room; destroy() destroys it again
            // afterwards.
            single = iotDevice.sendRTCMessage(ext, hangupData)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(this::destroyCallRoom);
            // The error callback destroys the room too, so a failed cloud hangup still leaves TRTC
            // torn down.
            callback = (BiConsumer<ResponseDTO, Throwable>) this::onHangupError;
        } else {
            // Device sessions are ended by writing call status 0 along with the user and session
            // ids.
            DevicePropertyDTO hangupRequest = new DevicePropertyDTO(curSession.getDeviceId())
                    .setProperty("_sys_video_call_status", 0)
                    .setProperty("_sys_userid", userProvider.getUserId())
                    .setProperty("sessionid", curSession.getSessionId());
            single = iotDevice.controlDeviceData(hangupRequest).subscribeOn(Schedulers.io());
            callback = (BiConsumer<ResultDTO, Throwable>) IoTRTCImpl::logHangupError;
        }
        sendDisposable = single.subscribe(callback);
    }

    public static void logAckError(ResponseDTO responseDTO, Throwable throwable) throws Exception {
        if (throwable != null) {
            LOG.error(throwable.getMessage());
        }
    }

    public static void logControlError(ResultDTO result, Throwable throwable) throws Exception {
        if (throwable != null) {
            LOG.error(throwable.getMessage());
        }
    }

    /**
     * Runs only when a throwable arrives; a successful response was already handled by
     * destroyCallRoom.
     */
    private void onHangupError(ResponseDTO responseDTO, Throwable throwable) throws Exception {
        if (throwable != null) {
            TRTCCallingImpl.getInstance(context).destroy();
            LOG.error(throwable.getMessage());
        }
    }

    /**
     * 进入TRTC房间
     */
    public final void enterTrtcRoom(TRTCRoomKey trtcRoomKey) {
        // A new listener replaces the previous one on the singleton each time; it reads
        // acceptEmitter and curSession when each callback fires, not when it is registered.
        TRTCCalling trtcCalling = TRTCCallingImpl.getInstance(context);
        trtcCalling.setRTCCallingListener(new TRTCListener() {
            @Override
            public void onEnterRoom(long result) {
                if (acceptEmitter != null) {
                    // A non-negative result counts as success; for example, -3 becomes
                    // ResultDTO.error(-3, "").
                    ResultDTO res = result >= 0 ? ResultDTO.success() : ResultDTO.error((int) result, "");
                    if (result >= 0) {
                        // The session's payload status becomes 2 only when room entry succeeds.
                        curSession.getData().setCallStatus(2);
                    }
                    acceptEmitter.onSuccess(res);
                    acceptEmitter = null;
                }
                //如果是呼叫的监视，默认是不开麦的
                if (!curSession.getData().getMonitorFlag()) {
                    // Opens the microphone only when the session's monitor flag is false.
                    trtcCalling.openMicrophone();
                }
            }

            @Override
            public void onExitRoom(int reason) {
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                // A remote departure becomes a local hangup message (status 0, result 0), so
                // handleCallMessage and subscribers treat it like a server hangup.
                if (curSession != null && messageSink != null) {
                    CallData hangUpData = new CallData();
                    hangUpData.setCallStatus(0);
                    hangUpData.setUserId(userId);
                    hangUpData.setSessionId(curSession.getSessionId());
                    hangUpData.setCallResult(0);

                    CallMessage hangupCallMessage = new CallMessage();
                    hangupCallMessage.setData(hangUpData);
                    hangupCallMessage.setNotifySource(curSession.getNotifySource());

                    LOG.info("onRemoteUserLeaveRoom curSessionId={}, callResult={}, notifySource={}", hangupCallMessage.getSessionId(), hangupCallMessage.getCallResult(), hangupCallMessage.getNotifySource());
                    messageSink.onNext(hangupCallMessage);

                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
                // Video and audio availability are forwarded only while a listener is set, which
                // destroy() clears.
                if (rtcListener != null) {
                    rtcListener.onUserVideoAvailable(userId, isVideoAvailable);
                }
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
                if (rtcListener != null) {
                    rtcListener.onUserAudioAvailable(userId, isVideoAvailable);
                }
            }
        });

        trtcCalling.enterRoom(trtcRoomKey);
    }

    /**
     * 取消超时
     */
    public final void cancelTimeout() {
        // Safe to call repeatedly; the field becomes null after dispose.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * 停止响铃
     */
    public final void stopRinging() {
        // Same pattern for the ring loop started by startRinging.
        if (ringDisposable != null) {
            ringDisposable.dispose();
            ringDisposable = null;
        }
    }

    /**
     * 设置当前会话
     */
    @Override
    public void setCurSession(CallMessage curSession) {
        // A session with an empty id becomes current but is not stored; null only clears the
        // current session.
        if (curSession != null && !TextUtils.isEmpty(curSession.getSessionId())) {
            sessionMap.put(curSession.getSessionId(), curSession);
        }
        this.curSession = curSession;
    }


    /**
     * 获取当前呼叫
     */
    @Override
    public CallMessage getCurSession() {
        return curSession;
    }


    /**
     * 设置RTC相关监听
     */
    @Override
    public void setRTCListener(IoTRTCListener listener) {
        // Must be called again after destroy(), which sets the listener to null.
        this.rtcListener = listener;
    }

    /**
     * 订阅RTC消息,未取消订阅的话一直存在
     */
    @Override
    public Observable<CallMessage> subscribe() {
        // Built lazily and shared: one upstream runs however many subscribers there are, so
        // handleCallMessage runs once per message.
        if (subscribeObservable == null) {
            // Local messages from messageSink and parsed server messages pass the same filter and
            // handler, because both are filtered after the merge.
            subscribeObservable = Observable.<CallMessage>create(this::setMessageSink)
                    .subscribeOn(Schedulers.newThread())
                    .mergeWith(iotAuth.subscribe()
                            .subscribeOn(Schedulers.io())
                            .filter(IoTRTCImpl::isCallMessage)
                            .map(IoTRTCImpl::toCallMessage))
                    .filter(this::shouldHandleMessage)
                    .doOnNext(this::handleCallMessage)
                    .doOnDispose(this::clearSubscription)
                    .share();
        }
        return subscribeObservable;
    }

    /**
     * 将ReceiveMsg转为CallMessage
     *
     * @return CallMessage
     */
    public static CallMessage toCallMessage(ReceiveMsg msg) throws Exception {
        // Parses the params payload into a CallMessage.
        return msg.getParams(CallMessage.class);
    }

    /**
     * 清除订阅的东西
     */
    private void clearSubscription() throws Exception {
        // After this, sendTalkTimeout, sendCancelCall and onRemoteUserLeaveRoom emit nothing until
        // subscribe() is subscribed again.
        messageSink = null;
        subscribeObservable = null;
    }


    /**
     * 呼叫社区
     *
     * @return 回调
     */
    @Override
    public Single<ResponseDTO<CallMessage>> callHouse(CallData callData) {
        // A null argument returns null rather than a Single; call mode -1 counts as unset and
        // defaults to 0 here.
        if (callData == null) return null;
        // 设置呼叫模式,如果已设置,则使用已设置的模式
        if (callData.getCallMode() == -1) {
            callData.setCallMode(0);
        }

        return sendCall(callData);
    }

    /**
     * 呼叫社区
     *
     * @param callTargetProject 呼叫目标项目的CALL
     * @param callTarget        呼叫工程号,用来呼叫工程号下手机和套内
     * @param callSourceDesc    来源描述
     * @return 回调
     */
    @Override
    public Single<ResponseDTO<CallMessage>> callHouse(String callTargetProject, String callTarget, String callSourceDesc) {

        CallData callData = new CallData();
        callData.setCallTargetProject(callTargetProject);
        callData.setCallTarget(callTarget);
        callData.setSourceDesc(callSourceDesc);
        return callHouse(callData);
    }

    /**
     * 呼叫用户
     *
     * @param callData 呼叫的参数实体
     * @return 回调
     */
    @Override
    public Single<ResponseDTO<CallMessage>> callUser(CallData callData) {
        // Same rule as callHouse, but an unset mode defaults to 1.
        if (callData == null) return null;
        // 设置呼叫模式,如果已设置,则使用已设置的模式
        if (callData.getCallMode() == -1) {
            callData.setCallMode(1);
        }

        return sendCall(callData);
    }

    /**
     * 呼叫用户
     *
     * @param callTarget     被呼叫的目标用户名
     * @param callSourceDesc 来源描述
     * @return 回调
     */
    @Override
    public Single<ResponseDTO<CallMessage>> callUser(String callTarget, String callSourceDesc) {
        CallData callData = new CallData();
        callData.setCallTarget(callTarget);
        callData.setSourceDesc(callSourceDesc);
        return callUser(callData);
    }

    /**
     * 呼叫
     */
    public Single<ResponseDTO<CallMessage>> sendCall(CallData callData) {
        // Status 1 and the user id are written into the caller's object; the pending timeout is
        // cancelled at call time, even if the Single is never subscribed.
        if (callData == null) return null;
        LOG.info("call 主动呼叫 callMode={}", callData.getCallMode());
        callData.setCallStatus(1);
        callData.setUserId(userProvider.getUserId());
        cancelTimeout();

        // Sends INVITE; onCallResponse records the session and starts ringing once the reply
        // arrives.
        return iotDevice.sendRTCMessage("INVITE", callData, callData.getSourceDesc())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(t1 -> onCallResponse(callData, t1));
    }

    public final void startRinging(String sessionId, int callTimeout, String callSourceDesc) {
        // Ticks come every 5 seconds starting after 5 seconds: callTimeout 30 gives n=6, rings at
        // 5 to 25 s, and a cancel at 30 s. A callTimeout under 5 gives n=0, which emits no ticks
        // at all.
        int n = callTimeout / 5;
        ringDisposable = Observable.intervalRange(1, n, 5, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .doOnNext(aLong -> onRingTick(n, sessionId, callSourceDesc, aLong))
                .subscribe();
    }

    private void onRingTick(int n, String sessionId, String callSourceDesc, Long aLong) throws Exception {
        // The last tick cancels the call instead of ringing again.
        if (aLong == n) {
            LOG.info("呼叫超时，挂断");
            sendCancelCall(sessionId);
        } else {
            sendInviteRing(sessionId, callSourceDesc);
        }
    }

    /**
     * 发送对讲超时
     *
     * @param isCaller 是否为呼叫阶段超时
     */
    public final void sendTalkTimeout(Boolean isCaller) {
        // callResult 254 marks a calling-phase timeout and 255 a talk timeout; the message passes
        // the status-0 branch of handleCallMessage before reaching subscribers.
        if (curSession != null && messageSink != null) {
            CallData hangUpData = new CallData();
            hangUpData.setUserId(userProvider.getUserId());
            hangUpData.setSessionId(curSession.getSessionId());
            hangUpData.setCallStatus(0);
            hangUpData.setCallResult(isCaller ? 254 : 255);

            CallMessage timeoutCallMessage = new CallMessage();
            timeoutCallMessage.setData(hangUpData);
            timeoutCallMessage.setNotifySource(curSession.getNotifySource());

            LOG.info("sendTalkTimeOut curSessionId={}, callResult={}, notifySource={}", timeoutCallMessage.getSessionId(), timeoutCallMessage.getCallResult(), timeoutCallMessage.getNotifySource());
            messageSink.onNext(timeoutCallMessage);
        }
    }

    /**
     * 发送取消
     */
    public final void sendCancelCall(String sessionId) {
        // The cancel message uses the given session id with result 254, and hangup() runs whether
        // or not a message was emitted.
        if (curSession != null && messageSink != null) {
            CallData hangUpData = new CallData();
            hangUpData.setUserId(userProvider.getUserId());
            hangUpData.setSessionId(sessionId);
            hangUpData.setCallStatus(0);
            hangUpData.setCallResult(254);

            CallMessage cancelCallMessage = new CallMessage();
            cancelCallMessage.setData(hangUpData);
            cancelCallMessage.setNotifySource(curSession.getNotifySource());

            LOG.info("sendCancelCall curSessionId={}, callResult={}, notifySource={}", cancelCallMessage.getSessionId(), cancelCallMessage.getCallResult(), cancelCallMessage.getNotifySource());
            messageSink.onNext(cancelCallMessage);
        }
        hangup();
    }

    /**
     * 发送被叫响铃消息
     *
     * @param sessionId      会话id
     * @param callSourceDesc 来源描述
     */
    public final void sendInviteRing(String sessionId, String callSourceDesc) {
        // One INVITE_RING per tick; only a failure is logged.
        CallData ringData = new CallData();
        ringData.setSessionId(sessionId);
        ringData.setUserId(userProvider.getUserId());
        sendDisposable = iotDevice.sendRTCMessage("INVITE_RING", ringData, callSourceDesc).subscribeOn(Schedulers.io()).subscribe(IoTRTCImpl::logInviteError);
    }

    public static void logInviteError(ResponseDTO responseDTO, Throwable throwable) throws Exception {
        if (throwable != null) {
            LOG.error(throwable.getMessage());
        }
    }

    /**
     * 向设备发送属性控制指令
     *
     * @param propertyDTO 发送到设备的指令
     * @return 回调
     */
    public Single<ResultDTO> controlDevice(DevicePropertyDTO propertyDTO) {
        // A cold Single on the io scheduler; nothing is written until it is subscribed.
        return iotDevice.controlDeviceData(propertyDTO).subscribeOn(Schedulers.io());
    }

    /**
     * 销毁通话房间
     */
    private void destroyCallRoom(ResponseDTO responseDTO) throws Exception {
        // Ignores the response and only destroys the TRTC room.
        TRTCCallingImpl.getInstance(context).destroy();
    }


    /**
     * 接听
     *
     * @return 回调
     */
    @Override
    public Single<ResultDTO> accept() {
        // acceptCall runs once per subscription, and nothing happens until the result is
        // subscribed.
        return Single.create(this::acceptCall);
    }


    /**
     * 监视设备
     *
     * @param callData 呼叫的参数实体
     * @return 回调
     */
    @Override
    public Single<ResponseDTO<CallMessage>> monitorDevice(CallData callData) {
        if (callData == null) return null;
        // The project gets an "S" prefix unless it already has one: "A01" becomes "SA01", "S01"
        // stays.
        if (!callData.getCallTargetProject().startsWith("S")) {
            callData.setCallTargetProject("S" + callData.getCallTargetProject());
        }
        callData.setCallStatus(1);
        callData.setUserId(userProvider.getUserId());
        if (callData.getCallMode() == -1) {
            callData.setCallMode(4);
        }
        callData.setCallTimeout(callData.getCallTimeout());
        // The monitor flag keeps onEnterRoom from opening the microphone; an unset mode defaults
        // to 4.
        callData.setMonitorFlag(true);
        cancelTimeout();
        // Sends MONITOR; onMonitorResponse handles a successful reply.
        return iotDevice.sendRTCMessage("MONITOR", callData, callData.getSourceDesc())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(t1 -> onMonitorResponse(callData, t1));
    }

    /**
     * 监视设备
     *
     * @param callTarget        呼叫的目标ID
     * @param callTargetProject 呼叫目标项目的CALL
     * @param callSourceDesc    来源描述
     * @return 回调
     */
    @Override
    public Single<ResponseDTO<CallMessage>> monitorDevice(String callTarget, String callTargetProject, String callSourceDesc) {
        CallData callData = new CallData();
        callData.setCallTarget(callTarget);
        callData.setSourceDesc(callSourceDesc);
        callData.setCallTargetProject(callTargetProject);
        return monitorDevice(callData);
    }

    /**
     * 由监视转为对讲
     *
     * @param deviceId 设备Id
     * @return 回调
     */
    @Override
    public Single<ResultDTO> monitorToTalk(String deviceId) {
        // Returns null when idle; the microphone and talk timeout start at call time, but the
        // call_state 2 write happens only on subscription.
        if (curSession == null) return null;
        TRTCCalling trtcCalling = TRTCCallingImpl.getInstance(context);
        trtcCalling.openMicrophone();

        startTimeout(curSession.getData().getTalkTimeout(), false);
        return controlDevice(new DevicePropertyDTO(deviceId)
                .setProperty("call_state", 2)
                .setProperty("_sys_userid", userProvider.getUserId()));
    }


    private void onMonitorResponse(CallData callData, ResponseDTO<CallMessage> deviceResponseDTO) throws Exception {

        // Records the session like onCallResponse, but for result 1 or 6 it starts a calling-phase
        // timeout with the request's callTimeout instead of ringing.
        if (deviceResponseDTO.isSuccessful()) {
            LOG.info("monitorDevice 主动监视 sessionId={}", deviceResponseDTO.getData().getSessionId());
            //存储到缓存中
            sessionMap.put(deviceResponseDTO.getData().getSessionId(), deviceResponseDTO.getData());
            //设置当前通话
            curSession = deviceResponseDTO.getData();
            if (deviceResponseDTO.getData() != null && deviceResponseDTO.getData().getData() != null) {
                CallData sessionCallData = deviceResponseDTO.getData().getData();
                if (sessionCallData.getCallResult() == 1 || sessionCallData.getCallResult() == 6) {
                    startTimeout(callData.getCallTimeout(), true);
                }
            }
        }
    }


    /**
     * 启动超时
     */
    public final void startTimeout(int timeout, boolean isCaller) {
        // The previous timer is disposed first; a timeout of 0 fires at once and ends in
        // onTalkTimeout, with isCaller choosing 254 or 255.
        cancelTimeout();
        timeoutDisposable = Observable.timer(timeout, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(aLong -> onTalkTimeout(isCaller, aLong), IoTRTCImpl::logError);
    }


    /**
     * Error handler for the timer stream; it only logs the message.
     */
    public static void logError(Throwable throwable) throws Exception {
        LOG.error(throwable.getMessage());
    }

}
