/*
 * Runs a video call between the phone and the device named by devId, either as an incoming call (a
 * countdown with an answer button) or as an outgoing one (straight to permissions). Control flows
 * from showCallPermissionDialog, on grant, to initVideoPlayer and requestDecoderParam, then to
 * startVideoTalk, whose TalkManager listener reports through handlePreviewResult.
 * handlePreviewResult sets previewOpened and applies the saved camera, microphone and sound
 * choices. The cameraOn, micOn, soundOn and cameraLensType flags are shared by the click handlers
 * and the talk callbacks, and cameraOn and cameraLensType are persisted in PreferenceHelper. Until
 * previewOpened is true, the camera buttons only change those stored choices and send nothing.
 */
package com.sydevia.activity.video_call

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.errors.PermissionTipDialog
import com.blankj.utilcode.util.PermissionUtils
import com.cz.czeye.R
import com.lib.FunSDK
import com.lib.MsgContent
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.decode.DecoderPramBean
import com.lib.sdk.bean.encode.EncodeAudioBean
import com.lib.sdk.bean.encode.EncodeCameraBean
import com.lib.sdk.bean.encode.EncodeVideoBean
import com.lib.sdk.struct.SDBDeviceInfo
import com.lib.sdk.struct.SDK_FishEyeFrame
import com.lib.sdk.struct.SDK_FishEyeFrameSW
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.sydevia.activity.monitor.view.NotPreviewActivity
import com.sydevia.data.eventbusbean.CancelVideoCall
import com.sydevia.data.eventbusbean.VideoCallFinishEvent
import com.sydevia.data.eventbusbean.VideoCallPlayEvent
import com.sydevia.dialog.AppDialogs
import app.base.BaseBindingActivity
import common.DeviceUtils
import common.PreferenceHelper
import common.TimeFormatter
import app.util.Logger as LogUtils
import app.util.PermissionRequester
import app.util.PermissionRequester2
import app.util.PermissionUtils as SystemUtils
import app.util.ToastUtils
import app.util.ViewUtilsKt.setVisibleOrGone
import app.binding.VideoCallBinding
import listener.ChannelSwitchListener
import listener.MessageListener
import listener.FrameCallback
import app.AppContext
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import command.CommandSender
import media.PlayInfo
import io.reactivex.Observable
import app.settings.SettingsHost
import app.sensor.DeviceCommand
import app.util2.Logger
import schedulers.MainScheduler
import app.monitor.player.MonitorPlayer
import io.reactivex.disposables.Disposable
import app.util3.ClickGuard
import za.TalkManager
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * 视频通话
 */
class VideoCallActivity : BaseBindingActivity<VideoCallBinding, SettingsHost>(VideoCallBinding::inflate, SettingsHost::class.java),
    MessageListener, ChannelSwitchListener {

    /**
     * Ticker for the elapsed-call label. It is started once the preview succeeds and disposed
     * before a restart and in onDestroy.
     */
    private var callingTimeTimer : Disposable? = null
    /**
     * Ticker for the incoming-call timeout. It is disposed when the call is answered or
     * permissions are requested, when the timeout fires, and in onDestroy.
     */
    private var countdownTimer : Disposable ? = null

    /**
     * 摄像头类型
     */
    private var cameraLensType = 0
    /**
     * Alarm id from the intent. It is written to preferences under the RECIVE_INTENT_ALARM_ID
     * prefix when the screen opens and under the INTENT_ALARM_ID prefix when the answer button is
     * pressed.
     */
    private var alarmId: String? = null
    /**
     * Chooses the incoming layout with its countdown when true, and the direct permission flow
     * when false. It defaults to true when the extra is absent.
     */
    private var isListener = false
    /**
     * Attempt budget shared by the DecoderPram request and startTalk. Because retries need
     * retryCount > 1, each phase gets 3 attempts, for example 3 -> 2 -> 1 followed by giving up.
     */
    private var maxRetryCount = 3
    private var retryCount = maxRetryCount
    /**
     * Encoder settings built in startVideoTalk and reused unchanged by the startTalk retries in
     * onPreviewResult.
     */
    private var encodeCameraInfo: EncodeCameraBean? = null
    /**
     * Created lazily in startVideoTalk. Before that, every talkManager?. call is a no-op, though
     * the flags beside it still change.
     */
    private var talkManager: TalkManager? = null
    /**
     * Parsed reply to the DecoderPram request. It stays null when the request fails or parsing
     * fails, and startVideoTalk then falls back to defaults.
     */
    private var decoderParam: DecoderPramBean? = null
    /**
     * Restored from SP_ISCURCAMERAVIDEORECORDING in initView and written back there each time it
     * changes.
     */
    private var cameraOn = true
    private var soundOn = true
    private var micOn = true
    /**
     * Set to true only by a successful preview. It switches the camera buttons from editing stored
     * settings to sending commands to TalkManager.
     */
    private var previewOpened = false
    private var callTimeoutSeconds = 30
    private var devId: String? = null
    private var videoPlayer: MonitorPlayer? = null
    override fun initView() {
        // Lets the call screen appear over the lock screen and keeps the display on for the whole
        // call.
        val flags: Int =
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or  //解锁
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or  //显示到锁屏界面之上
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or  //点亮屏幕
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // Keep the screen on
        window.addFlags(flags)
        // A missing extra is treated as an incoming call.
        isListener = intent.getBooleanExtra("INTENT_IS_LISTENER", true)
        alarmId = intent.getStringExtra("INTENT_ALARM_ID")
        if (!TextUtils.isEmpty(alarmId)) {
            PreferenceHelper.getInstance(this).putString("RECIVE_INTENT_ALARM_ID" + alarmId, alarmId)
        }

        // When the intent carries no devId, the current device from DataCenter is used. If that is
        // null too, the activity finishes before any UI or EventBus registration.
        devId = intent.getStringExtra("devId")
        if (TextUtils.isEmpty(devId)) devId = DataCenter.getInstance().getCurrentDeviceId()

        if (null == devId) {
            LogUtils.logError("tag1", "devId : $devId")
            finish()
            return
        }

        //切换摄像头方式
        cameraLensType = PreferenceHelper.getInstance(this).getInt("SP_CAMERALENSTYPE", cameraLensType)

        // Restores the camera on/off choice left by the previous call, using the same key that
        // setCameraOn writes.
        val sp: PreferenceHelper = PreferenceHelper.getInstance(this)
        cameraOn = sp.getBoolean("SP_ISCURCAMERAVIDEORECORDING", cameraOn)
        initCallUi()
        bindClickListeners()
        // The subscription lets receiverCustomizeResult end the call when a matching
        // CancelVideoCall is posted.
        EventBus.getDefault().register(this)
    }

    private fun initCallUi() {
        binding.rlCameraLayout.setNeedClose(false)
        binding.rlCameraLayout.setMarginBottom(0.0f)
        // The incoming path announces playback, starts the timeout countdown and shows the ringing
        // animation. The outgoing path goes straight to the permission request and the in-call
        // button layout.
        if (isListener) {
            EventBus.getDefault().post(VideoCallPlayEvent(true))
            startDownTimer()
            binding.ivCallImage.setAnimation("img/screen_Incoming.json")
            setVisibleOrGone(binding.ivCallImage, true)
            setVisibleOrGone(binding.tvDevName, true)
            setVisibleOrGone(binding.tvDevNameHint, true)
            // The camera tip overlay appears only while the matching preference flag for this role
            // is set. tvShadowIKnow hides it again.
            if (PreferenceHelper.getInstance(this).isShowListenerCameraTip()) {
                setShadowVisible(true)
            }
        } else {
            showCallPermissionDialog()
            layoutForTalking()
            setVisibleOrGone(binding.ivCallImage, false)
            setVisibleOrGone(binding.tvDevName, true)
            setVisibleOrGone(binding.tvDevNameHint, true)
            if (PreferenceHelper.getInstance(this).isShowCallerCameraTip()) {
                setShadowVisible(true)
            }
        }
        // Shows an empty name when DataCenter has no info for devId.
        val devInfo: SDBDeviceInfo? = DataCenter.getInstance().getDevInfo(devId)
        binding.tvDevName.text = devInfo?.devName ?: ""
        // Syncs the camera button's label and selected state with cameraOn and writes the value
        // back to the same key.
        if (cameraOn) {
            PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            binding.tvOpenCamera.text = FunSDK.TS("TR_OpenCamera")
            binding.tvOpenCamera.isSelected = true
        } else {
            PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            binding.tvOpenCamera.text = FunSDK.TS("TR_CloseCamera")
            binding.tvOpenCamera.isSelected = false
        }
        // Lens type 0 is labelled as the front camera, and any other value as the back camera.
        if (cameraLensType == 0) {
            binding.tvCamera.text = FunSDK.TS("TR_Front_camera")
        } else {
            binding.tvCamera.text = FunSDK.TS("TR_BackGround_camera")
        }
    }

    private fun bindClickListeners() {
        binding.icCallUp.setOnClickListener {
            onHangUpClick(it)
        }

        binding.ivCallDown.setOnClickListener {
            onCloseClick(it)
        }

        binding.tvShadowIKnow.setOnClickListener {
            onShadowDismissClick(it)
        }

        binding.tvCamera.setOnClickListener {
            onSwitchCameraClick(it)
        }

        binding.tvOpenCamera.setOnClickListener {
            onToggleCameraClick(it)
        }

        binding.tvSpeaker.setOnClickListener {
            onToggleSoundClick(it)
        }

        binding.tvMicrophone.setOnClickListener {
            onMicButtonClick(it)
        }
    }

    /**
     * Answers an incoming call: it records the alarm id, posts VideoCallPlayEvent(false) to end
     * the ringing state that initCallUi started with true, and then runs the same permission flow
     * as an outgoing call.
     */
    private fun onHangUpClick(view: View) {
        if (!TextUtils.isEmpty(alarmId)) {
            PreferenceHelper.getInstance(this).putString("INTENT_ALARM_ID" + alarmId, alarmId)
        }
        EventBus.getDefault().post(VideoCallPlayEvent(false))
        showCallPermissionDialog()
    }
    /**
     * The finish event is posted after finish(). postCallFinishEvent only posts it when
     * SystemUtils.isHarmonyOs() is true.
     */
    private fun onCloseClick(view: View) {
        finish()
        postCallFinishEvent()
    }
    private fun onShadowDismissClick(view: View) {
        setShadowVisible(false)
    }

    /**
     * Before the preview is open, only the stored lens choice and its label flip. Afterwards,
     * repeat clicks are filtered out, TalkManager is told the new lens, and a switch made while
     * the camera is off also turns the camera back on and sends video_continue.
     */
    private fun onSwitchCameraClick(view: View) {
        if (!previewOpened) {
            if (cameraLensType == 0) {
                cameraLensType = 1
                PreferenceHelper.getInstance(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                binding.tvCamera.text = FunSDK.TS("TR_BackGround_camera")
            } else {
                cameraLensType = 0
                PreferenceHelper.getInstance(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                binding.tvCamera.text = FunSDK.TS("TR_Front_camera")
            }
            return
        }
        if (!ClickGuard.getInstance().isRepeatClick(view)) {
            cameraLensType = if (cameraLensType == 0) 1 else 0
            PreferenceHelper.getInstance(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
            if (cameraLensType == 0) {
                binding.tvCamera.text = FunSDK.TS("TR_Front_camera")
            } else {
                binding.tvCamera.text = FunSDK.TS("TR_BackGround_camera")
            }
            talkManager?.setCameraLensType(cameraLensType)
            if (!cameraOn) {
                setCameraOn(true)
                talkManager?.sendCommand(talkManager?.getCommand("video_continue"), 0)
            }
        }
    }

    /**
     * Before the preview is open, only cameraOn and its preference flip. Afterwards, CAMERA
     * permission is required and a pause or resume command is sent with a loading indicator.
     * cameraOn itself changes only when onVideoPauseResult or onVideoResumeResult reports success.
     */
    private fun onToggleCameraClick(view: View) {
        if (!previewOpened) {
            if (!cameraOn) {
                cameraOn = true
                PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
                binding.tvOpenCamera.text = FunSDK.TS("TR_OpenCamera")
                binding.tvOpenCamera.isSelected = true
            } else {
                talkManager?.setVideoEnabled(false)
                cameraOn = false
                PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
                binding.tvOpenCamera.text = FunSDK.TS("TR_CloseCamera")
                binding.tvOpenCamera.isSelected = false
            }
            return
        }
        PermissionRequester2(object : PermissionRequester2.PermissionCallback {
            override fun onGranted() {
                if (!ClickGuard.getInstance().isRepeatClick(view)) {
                    val command: String? = if (cameraOn) {
                        talkManager?.getCommand("video_pause")
                    } else {
                        talkManager?.getCommand("video_continue")
                    }
                    AppContext.showLoading()
                    talkManager?.sendCommand(command, 0)
                }
            }

            override fun onDenied() {}
        }).requestWithRationale(
            this,
            FunSDK.TS("TR_Video_Call_Permission_Tips"),
            PermissionTipDialog.PermissionType.CAMERA,
            Manifest.permission.CAMERA
        )
    }

    /**
     * Sound affects only the playback side (videoPlayer), so it needs no permission and is not
     * gated by previewOpened.
     */
    private fun onToggleSoundClick(view: View) {
        if (soundOn) {
            closeSound()
        } else {
            openSound()
        }
    }

    /**
     * Needs RECORD_AUDIO. Before talkManager exists only micOn and the label change, and
     * handlePreviewResult later applies micOn.
     */
    private fun onMicButtonClick(view: View) {
        PermissionRequester2(object : PermissionRequester2.PermissionCallback {
            override fun onGranted() {
                if (!ClickGuard.getInstance().isRepeatClick(view)) {
                    if (micOn) {
                        closeMic()
                    } else {
                        openMic()
                    }
                }
            }

            override fun onDenied() {}
        }).requestMissingPermissions(this, FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO)
    }

    override fun onResume() {
        super.onResume()
        // videoPlayer is null until permissions are granted, so this does nothing on the first
        // resume.
        videoPlayer?.setStateReconnecting()
    }

    override fun onDestroy() {
        // Stops the player, clears the playing state, stops the talk session and microphone, and
        // disposes both tickers before leaving EventBus.
        super.onDestroy()
        videoPlayer?.closePlayer()
        EventBus.getDefault().post(VideoCallPlayEvent(false))
        talkManager?.stopTalk()
        talkManager?.closeMic()
        callingTimeTimer?.dispose()
        countdownTimer?.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Observable.interval emits 0 one second after subscribing, so the label lags real time by one
     * second. After 5 seconds it shows formatTime(4).
     */
    private fun startCallingTimer()
    {
        callingTimeTimer?.dispose()
        val interval = Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.main())
            .subscribe { onCallTimeTick(it) }

        callingTimeTimer = interval
    }

    /**
     * Ticks are delivered on the main scheduler, so onCountdownTick can touch views and show the
     * toast directly.
     */
    private fun startDownTimer() {
        countdownTimer?.dispose()
        val interval = Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.main())
            .subscribe { onCountdownTick(it) }
        countdownTimer = interval
    }

    /**
     * Shows a long custom toast saying the other side ended the call, with the talk time only when
     * a preview was opened, and then finishes one second later. If inflation or display throws,
     * the exception is printed and the activity stays open.
     */
    private fun showDownTimeDialog() {
        val toastLayout: View
        try {
            val inflater = LayoutInflater.from(MyApplication.getInstance())
            toastLayout = inflater.inflate(R.layout.view_video_call_down_time, null)
            val mCallSecond = toastLayout.findViewById<TextView>(R.id.tvCallLongTime)
            val tvVideoOtherCallOff = toastLayout.findViewById<TextView>(R.id.tvCallDownTitle)
            tvVideoOtherCallOff.text = FunSDK.TS("TR_Video_Other_Call_Off")
            mCallSecond.text = (FunSDK.TS("TR_Video_Call_TalkTime")
                    + binding.tvCallingTime.text)

            setVisibleOrGone(mCallSecond, previewOpened)
            ToastUtils.showViewToast(this, toastLayout, Toast.LENGTH_LONG)

            // 广播结束之后，关闭 VideoCallActivity
            Handler(Looper.myLooper()!!).postDelayed({
                finishAfterDelay()
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun finishAfterDelay() {
        finish()
        postCallFinishEvent()
    }
    /**
     * The finish event is posted only when SystemUtils.isHarmonyOs() returns true, so on other
     * systems closing the call posts nothing here.
     */
    private fun postCallFinishEvent() {
        if (SystemUtils.isHarmonyOs()) {
            EventBus.getDefault().post(VideoCallFinishEvent())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverCustomizeResult(cancelVideoCall: CancelVideoCall?) {
        // Only a cancel carrying this screen's devId ends the call. Other devices' cancels are
        // ignored.
        if (cancelVideoCall == null) return
        if (!TextUtils.isEmpty(devId) && devId == cancelVideoCall.devId) {
            showDownTimeDialog()
        }
    }

    private fun initVideoPlayer() {
        // Builds a single-window player for devId on multiWinView, set for doorbell mode with its
        // own loading view off. Media, message and frame callbacks are routed back into this
        // activity.
        val player = MonitorPlayer(this, 1, binding.multiWinView, devId)
        videoPlayer = player
        player.setCrop(0.5555556f, 1, DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this))
        videoPlayer!!.setStreamType(0, 0)
        videoPlayer!!.setPlayMode(DataCenter.getInstance().getCurPlayMode())
        videoPlayer!!.setDoorBellMode(true)
        videoPlayer!!.setSingleWindow(true)
        videoPlayer!!.setShowLoading(false)
        videoPlayer!!.setMediaListener(this)
        videoPlayer!!.setMsgListener(this)
        videoPlayer!!.setFrameListener(object : FrameCallback {
            override fun onFrameInfo(playInfo: PlayInfo, frame: SDK_FishEyeFrame) = onFishEyeFrame(playInfo, frame)
        })
        videoPlayer?.setStateReconnecting()
        // When SystemUtils.isHarmonyOs() returns true, a VideoCallFinishEvent(true) is posted one
        // second after the player is set up.
        if (SystemUtils.isHarmonyOs()) {
            Handler(Looper.getMainLooper()).postDelayed({ postCallFinishEventDelayed() }, 1000L)
        }
    }

    private fun startVideoTalk() {
        // Restores the full attempt budget, because requestDecoderParam may already have used it
        // up.
        retryCount = maxRetryCount
        layoutForTalking()
        val cb: TalkManager.Listener = object : TalkManager.Listener {
            override fun onPreviewResult(

                success: Boolean, width: Int, height: Int, streamRate: Int,
                errorCode: Int
            ) {
                if (success) {
                    // A success with zero width returns early, so previewOpened stays false and no
                    // timer starts for that report.
                    if (width == 0) return
                    handlePreviewResult(true, height, width, errorCode)
                } else {
                    // Retries startTalk with the same encoder settings and lens until the shared
                    // budget runs out, then reports the failure with the last error code.
                    if (retryCount > 1) {
                        retryCount--
                        Logger.log("[APP_VIDEO_ENCODE]->", "尝试开启音视频失败，重试次数：$retryCount  正在重试")
                        talkManager?.startTalk(this@VideoCallActivity.binding.cameraSelf, encodeCameraInfo!!, cameraLensType, true)
                    } else {
                        Logger.log("[APP_VIDEO_ENCODE]->", "尝试开启音视频失败")
                        handlePreviewResult(false, height, width, errorCode)
                    }
                }
            }

            // Completes the pause command sent by onToggleCameraClick: the loading indicator is
            // dismissed, and only success changes the camera state.
            override fun onVideoPauseResult(sucess: Boolean) {
                AppContext.dismissLoading()
                if (sucess) {
                    setCameraOn(false)
                } else {
                    ToastUtils.showMessage(FunSDK.TS("TR_CloseCamera_Fail"))
                }

                LogUtils.logError("tag1", "AVTalk onVDPauseResult :$sucess")
            }

            override fun onVideoResumeResult(sucess: Boolean) {
                AppContext.dismissLoading()
                if (sucess) {
                    setCameraOn(true)
                } else {
                    ToastUtils.showMessage(FunSDK.TS("TR_OpenCamera_Fail"))
                }

                LogUtils.logError("tag1", "AVTalk onVDResumeResult :$sucess")
            }

            override fun OnFunSDKResult(msg: Message, ex: MsgContent): Int {
                return 0
            }

            override fun onStarted() {}
            override fun onAudioResult(sucess: Boolean) {}
        }

        // One TalkManager is kept for the activity, so any later startVideoTalk call reuses it and
        // its first listener.
        if (talkManager == null) talkManager = TalkManager(this, cb, devId)
        // Tells TalkManager up front when the user chose to start with the camera off.
        if (!cameraOn) talkManager?.setVideoEnabled(false)
        encodeCameraInfo = EncodeCameraBean()
        val videoinfo = EncodeVideoBean()
        // Uses the first resolution of the first video entry. When it is absent, TalkManager keeps
        // its own resolution and fps keeps the bean's default.
        val firstRes = decoderParam?.Video?.getOrNull(0)?.Res?.getOrNull(0)
        if (firstRes != null) {
            talkManager!!.setResolution(
                firstRes.W, firstRes.H
            )
            videoinfo.fps = firstRes.FPS
        }
        videoinfo.qp = 27
        // The encoder type is taken from the first video entry's Enc, falling back to "H264". Only
        // "H265" also gets preset 1.
        videoinfo.encodetype = if ((decoderParam != null && decoderParam!!.Video != null && decoderParam!!.Video[0] != null && decoderParam!!.Video[0].Enc != null)) decoderParam!!.Video[0].Enc else "H264"
        if ("H265" == videoinfo.encodetype) {
            videoinfo.preset = 1
        }

        val audioinfo: EncodeAudioBean = EncodeAudioBean()
        // Picks the highest listed sample rate, never below 8000: SR [8000, 16000] gives 16000,
        // and SR [4000] gives 8000. Without decoderParam, the bean's default rate is kept.
        if (decoderParam != null) {
            var sampleRate = 8000
            if (decoderParam!!.Audio != null && decoderParam!!.Audio[0] != null && decoderParam!!.Audio[0].SR != null) {
                for (sr in decoderParam!!.Audio[0].SR) {
                    sampleRate = max(sr.toInt(), sampleRate)
                }
            }
            audioinfo.sampleRate = sampleRate
        }
        encodeCameraInfo?.videoinfo = videoinfo
        encodeCameraInfo?.audioinfo = audioinfo
        // Media type 0 is used when the camera is on and 1 when it is off, matching the
        // setVideoEnabled(false) call made above.
        encodeCameraInfo?.mediatype = if (cameraOn) 0 else 1
        talkManager!!.startTalk(
            this@VideoCallActivity.binding.cameraSelf, encodeCameraInfo!!, cameraLensType, true
        )
    }

    /**
     * Switches to the in-call layout. The answer button is hidden, speaker and microphone are
     * shown, ivCallDown is centred horizontally, and tvCamera and tvOpenCamera sit to its left and
     * right on the same vertical centre. New params replace their previous constraints.
     */
    private fun layoutForTalking() {
        setVisibleOrGone(binding.icCallUp, false)
        setVisibleOrGone(binding.tvSpeaker, true)
        setVisibleOrGone(binding.tvMicrophone, true)

        val lp = binding.ivCallDown.layoutParams as ConstraintLayout.LayoutParams
        lp.leftToLeft = ConstraintSet.PARENT_ID
        lp.rightToRight = ConstraintSet.PARENT_ID
        lp.leftMargin = 0
        lp.rightMargin = 0
        binding.ivCallDown.layoutParams = lp

        val lp1 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp1.leftToLeft = ConstraintSet.PARENT_ID
        lp1.rightToLeft = binding.ivCallDown.id
        lp1.topToTop = binding.ivCallDown.id
        lp1.bottomToBottom = binding.ivCallDown.id
        lp1.leftMargin = 0
        lp1.rightMargin = 0
        lp1.topMargin = 0
        lp1.bottomMargin = 0
        binding.tvCamera.layoutParams = lp1


        val lp2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp2.rightToRight = ConstraintSet.PARENT_ID
        lp2.leftToRight = binding.ivCallDown.id
        lp2.topToTop = binding.ivCallDown.id
        lp2.bottomToBottom = binding.ivCallDown.id
        lp2.leftMargin = 0
        lp2.rightMargin = 0
        lp2.topMargin = 0
        lp2.bottomMargin = 0
        binding.tvOpenCamera.layoutParams = lp2
    }


    /**
     * 处理视频、音频开启或关闭的逻辑
     *
     * @param success         true 视频预览打开成功
     * @param previewHeight   视频预览高度
     * @param previewWidth    视频预览宽度
     * @param errorCode       失败时的错误码
     */
    fun handlePreviewResult(
        success: Boolean,
        previewHeight: Int,
        previewWidth: Int,
        errorCode: Int
    ) {
        Logger.log("[APP_VIDEO_ENCODE]->", "视频预览打开结果:$success")

        // Failure leaves previewOpened false, so the camera buttons stay in stored-settings mode.
        if (success) {
            previewOpened = true
        }
        if (success) {
            startCallingTimer()
            // The microphone opens only when RECORD_AUDIO is granted and the user left it on.
            // Otherwise it is closed so micOn and its label match.
            if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && micOn) {
                openMic()
            } else {
                closeMic()
            }
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && cameraOn) {
                setCameraOn(true)
                // Sizes the self-view to the preview's aspect ratio. A 720 by 1280 preview gives
                // the ratio "720:1280".
                val params: ViewGroup.LayoutParams = binding.rlCameraLayout.layoutParams
                (params as ConstraintLayout.LayoutParams).dimensionRatio =
                    previewWidth.toString() + ":" + previewHeight
            } else {
                setCameraOn(false)
            }

            if (soundOn) {
                openSound()
            } else {
                closeSound()
            }
        } else {
            // The error code -400012 closes the call with the TR_deviceIsConnected message. Every
            // other failure shows the feedback dialog and leaves the screen open.
            if (-400012 == errorCode) {
                finish()
                postCallFinishEvent()
                ToastUtils.showMessage(FunSDK.TS("TR_deviceIsConnected"))
            } else {
                AppDialogs.showFeedbackDialog(
                    this@VideoCallActivity,
                    FunSDK.TS("TR_Video_Talk_Open_Fail"),
                    true
                )
            }
        }
    }

    /**
     * Keeps TalkManager, cameraOn, the stored preference, the placeholder image versus the
     * self-view, and the button label in step with each other.
     */
    private fun setCameraOn(isShow: Boolean) {
        if (isShow) {
            talkManager?.setVideoEnabled(true)
            talkManager?.resumeVideo()
            cameraOn = true
            val sp: PreferenceHelper = PreferenceHelper.getInstance(this@VideoCallActivity)
            sp.putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            setVisibleOrGone(binding.ivVideoDefaultImg, false)
            setVisibleOrGone(binding.cameraSelf, true)
            binding.tvOpenCamera.text = FunSDK.TS("TR_OpenCamera")
            binding.tvOpenCamera.isSelected = true
        } else {
            talkManager?.setVideoEnabled(false)
            talkManager?.pauseVideo()
            cameraOn = false
            val sp: PreferenceHelper = PreferenceHelper.getInstance(this@VideoCallActivity)
            sp.putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            setVisibleOrGone(binding.ivVideoDefaultImg, true)
            setVisibleOrGone(binding.cameraSelf, false)
            binding.tvOpenCamera.text = FunSDK.TS("TR_CloseCamera")
            binding.tvOpenCamera.isSelected = false
        }
    }

    /**
     * Unmutes the device's audio in the player and marks the speaker button as on.
     */
    private fun openSound() {
        Logger.log("APP_TALK", "打开视频伴音")
        videoPlayer?.unmuteAudio()
        soundOn = true
        binding.tvSpeaker.isSelected = true
        binding.tvSpeaker.text = FunSDK.TS("TR_sound_has_opened")
    }

    private fun closeSound() {
        Logger.log("APP_TALK", "关闭视频伴音")
        videoPlayer?.muteAudio()
        soundOn = false
        binding.tvSpeaker.isSelected = false
        binding.tvSpeaker.text = FunSDK.TS("TR_sound_has_closed")
    }

    /**
     * Closing the microphone goes through TalkManager, whose null case leaves only the flag and
     * label changed.
     */
    private fun closeMic() {
        talkManager?.closeMic()
        micOn = false
        binding.tvMicrophone.isSelected = false
        binding.tvMicrophone.text = FunSDK.TS("TR_mic_has_closed")
    }

    private fun openMic() {
        talkManager?.openMic()
        micOn = true
        binding.tvMicrophone.isSelected = true
        binding.tvMicrophone.text = FunSDK.TS("TR_mic_has_opened")
    }

    /**
     * Shows or hides all five views of the camera tip overlay together.
     */
    private fun setShadowVisible(show: Boolean) {
        setVisibleOrGone(binding.viewShadowBg, show)
        setVisibleOrGone(binding.ivShadowCamera, show)
        setVisibleOrGone(binding.viewShadowLine, show)
        setVisibleOrGone(binding.tvShadowClickOpenCamera, show)
        setVisibleOrGone(binding.tvShadowIKnow, show)
    }

    override fun onBackPressed() {
        // A back press that finishes the activity also posts the finish event, as closing the call
        // does.
        super.onBackPressed()
        postCallFinishEvent()
    }

    override fun onStop() {
        super.onStop()
        // Playback stops while the screen is hidden. onResume then puts the player back into its
        // reconnecting state.
        videoPlayer?.stopPlay()
    }

    override fun onRestart() {
        super.onRestart()
        if (soundOn) {
            // After the one-second delay, audio is unmuted again if sound was on.
            Handler(Looper.myLooper()!!).postDelayed({ openSound() }, 1000)
        }
    }

    private fun showCallPermissionDialog() {
        // The countdown is cancelled first, so the timeout cannot fire while the permission dialog
        // is open.
        countdownTimer?.dispose()
        PermissionRequester().checkAndRequestPermissions(
            this, FunSDK.TS("TR_Video_Call_Permission_Tips"),
            object : PermissionRequester2.PermissionCallback {
                // Refusing CAMERA or RECORD_AUDIO ends the call screen.
                override fun onDenied() {
                    finish()
                    postCallFinishEvent()
                }

                // On grant, the incoming-call visuals are hidden and the player and the
                // encoder-parameter request start. That request leads on to startVideoTalk.
                override fun onGranted() {
                    setVisibleOrGone(binding.ivCallImage, false)
                    setVisibleOrGone(binding.tvDevName, false)
                    setVisibleOrGone(binding.tvDevNameHint, false)

                    initVideoPlayer()
                    requestDecoderParam()
                }
            },
            PermissionTipDialog.PermissionType.CAMERA_AND_RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * Asks the device for DecoderPram with message id 1360. A failure retries recursively until
     * retryCount reaches 1, then starts the talk with default settings. A success starts the talk
     * even when the reply fails to parse, in which case decoderParam stays unchanged.
     */
    private fun requestDecoderParam() {
        val request = DeviceCommand.create(object : CommandSender.CommandCallback<String> {
            override fun onFailed(devId: String?, msgId: Int, jsonName: String?, errorId: Int) {
                if (retryCount > 1) {
                    retryCount--
                    Logger.log("[APP_VIDEO_ENCODE]->", "尝试获取DecoderPram失败，重试次数：$retryCount  正在重试")
                    requestDecoderParam()
                } else {
                    Logger.log("[APP_VIDEO_ENCODE]->", "获取DecoderPram失败,使用默认分辨率开启音视频对讲")
                    startVideoTalk()
                }
            }

            override fun onSuccess(devId: String?, msgId: Int, result: String?) {
                val data = HandleConfigData<Any>()
                if (data.getDataObj(result, DecoderPramBean::class.java)) {
                    decoderParam = data.obj as DecoderPramBean
                }
                startVideoTalk()
            }
        })
        request.setMsgId(1360)
        request.setCommand("DecoderPram")
        CommandSender.getInstance().getSession(devId).send(request)
    }

    private fun onCountdownTick(l: Long) {
        // The first tick to pass the limit is l = 31 with a limit of 30, which arrives about 32
        // seconds after the countdown starts.
        if (l > callTimeoutSeconds) {
            countdownTimer?.dispose()

            // 显示广播提醒
            showDownTimeDialog()
        }
    }

    private fun onCallTimeTick(l: Long) {
        // Reveals the elapsed-time label on the first tick.
        setVisibleOrGone(binding.tvCallingTime, true)
        binding.tvCallingTime.text = TimeFormatter.formatTime(l.toInt())
    }

    /**
     * Recomputes the crop from the player's current stream rate. The same constant used in
     * initVideoPlayer applies when there is no player.
     */
    override fun adjustSurfaceSize(msgContent: MsgContent?) {
        videoPlayer?.setCrop(
            videoPlayer?.streamRate ?: 0.5555556f,
            1,
            DeviceUtils.getScreenWidth(this),
            DeviceUtils.getScreenHeight(this)
        )
    }

    override fun onPreviewTipRequired(msgName: String?, total: Int, offset: Int, result: Int) {
        // Only result 14 with a device name shows the prompt. The arrays are four slots long with
        // only the first slot filled.
        if (result != 14) return
        if (msgName == null) return
        val msgContent = arrayOfNulls<String>(4)
        val mSourceType = IntArray(4)
        msgContent[0] = msgName
        mSourceType[0] = DataCenter.getInstance().getIpValue()

        var message: String = FunSDK.TS("TR_Android_Not_Preview_Tips")
        message = String.format(message, DeviceUtils.getDevName(msgName))

        AppDialogs.showConfirmDialog(
            this@VideoCallActivity, message,
            { view ->
                if (DataCenter.getInstance().hasModifyConfigPermission(msgName)) {
                    // NotPreviewActivity opens only when DataCenter grants modify-config
                    // permission for that device. Confirming without it just closes the dialog.
                    val intent = Intent(
                        this@VideoCallActivity,
                        NotPreviewActivity::class.java
                    )
                    intent.putExtra("devIds", msgContent)
                    intent.putExtra("devTypes", mSourceType)
                    intent.putExtra("devId", msgName)
                    DataCenter.getInstance().setCurrentDeviceId(msgName)
                    startActivity(intent)
                }
            }, false
        )
    }

    private fun onFishEyeFrame(playInfo: PlayInfo, pFrame: SDK_FishEyeFrame) {
        // Changes the draw mode only for SW fish-eye frames whose lens type is 9, when the stream
        // rate is below 1.0 and the soft shape type is 24.
        if (pFrame is SDK_FishEyeFrameSW) {
            if (pFrame.st_1_lensType.toInt() == 9) {
                if (videoPlayer!!.streamRate < 1.0f) {
                    if (videoPlayer!!.getVRSoftShapeType() == 24) {
                        videoPlayer!!.setTwoLensesDrawMode(3)
                    }
                }
            }
        }
    }

    /**
     * Posts the finish event with its flag set to true, unlike the no-argument event from
     * postCallFinishEvent.
     */
    private fun postCallFinishEventDelayed() {
        EventBus.getDefault().post(VideoCallFinishEvent(true))
    }

    companion object
}
