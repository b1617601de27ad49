/*
 * Runs one live push session: it holds a push config, turns it into capture and encode parameters,
 * and starts or stops the camera preview (a beauty surface), screen capture, a VideoEncodeSession
 * for paused or app-supplied frames, and audio capture. Audio comes either from its own recorder
 * or from the native AEC path in TXRtmpApi. The usual order is setConfig or setVideoQuality, then
 * startPreview or startScreenCapture, then startPublish(url), optional pausePublish/resumePublish,
 * and finally stopPublish. Native push events and net status are reposted to the main-thread
 * handler. previewMode is the shared state that the config, pause and resume paths branch on.
 */
package com.tencent.rtmp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.rtmp.audio.TXAudioPlayer;
import com.tencent.rtmp.audio.TXAudioRecorder;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.video.TXScreenCapture;
import com.tencent.rtmp.video.VideoCapturer;
import com.tencent.rtmp.video.CustomVideoSource;
import com.tencent.rtmp.video.VideoEncodeSession;
import com.tencent.rtmp.video.CaptureNotifier;
import com.tencent.rtmp.video.ScreenCaptureManager;

final public class PushManager implements ITXLivePushListener, TXRtmpApi.RtmpDataListener, BackgroundPublisher.FrameListener, CaptureNotifier.Listener {
    /**
     * Cleared by onNotify, which also wakes any thread waiting on this object's monitor.
     */
    private boolean waiting = true;
    /**
     * -1 until setMirror is called, then 1 for mirrored and 0 for not; startBeautyView copies it
     * into config.mVideoEncoderXMirror only when it is not -1.
     */
    int                                             mirrorMode = -1;
    Bitmap watermark = null;
    /**
     * The resolution most recently passed to setConfig, sent as configResolution in encode params
     * even after stopPublish restores config.mVideoResolution from savedConfig.
     */
    int                                             lastResolution = 0;
    com.tencent.rtmp.event.EventHelper                     eventHelper = new com.tencent.rtmp.event.EventHelper();
    private TXLivePusher.VideoCustomProcessListener videoCustomProcessListener;
    /**
     * Registered for the server-config action in startPublish and unregistered in stopPublish;
     * receiverRegistered keeps it from being registered twice.
     */
    private BroadcastReceiver                       serverConfigReceiver = new ServerConfigReceiver(this);
    boolean publishing;
    /**
     * Created lazily by the first pausePublish with this object as its frame listener, so its
     * frames arrive in onFrame; stopped by startPublish, resumePublish and stopPublish.
     */
    private BackgroundPublisher pausePusher;
    /**
     * Resolution and bitrate captured by setConfig and startPublish; stopPublish copies them back
     * into config so changes made during the session do not outlive it.
     */
    private TXLivePushConfig                  savedConfig;
    private Context                           appContext;
    TXLivePushConfig config;

    ITXLivePushListener pushListener;
    Handler mainHandler;
    private int                   renderRotation        = 0;
    /**
     * 0 for no video source, 1 for camera preview with hardware acceleration, 2 for camera preview
     * without it, and 3 for screen capture; set by startPreview, startScreenCapture and setConfig.
     */
    int                             previewMode           = 0;
    /**
     * Encoder that takes frames while video is paused or when the app sends its own frames;
     * created by startVideoEncoder or onFrame and released by stopVideoEncoder.
     */
    VideoEncodeSession videoEncoder         = null;
    private boolean                           receiverRegistered    = false;
    /**
     * Last level applied by setVideoQuality, or -1 after stopPublish; quality 4 reads it to keep
     * the resolution and bitrate of the level chosen before it.
     */
    private int                               qualityLevel          = -1;
    /**
     * The config's pure-audio flag as it was before pausePublish changed it, put back by
     * resumePublish and stopPublish.
     */
    private boolean                           savedPureAudio;
    /**
     * Pure-audio flag captured at startPublish; while publishing, setConfig forces it onto every
     * new config, so the mode cannot change mid-session.
     */
    private boolean                           pureAudioMode;
    float                                     smoothLevel = 0.5f;
    private String                            materialPath = null;
    private String                            filterPath = null;
    private TXAudioRecorder   audioRecorder;
    private TXAudioPlayer     audioPlayer;
    TXCloudVideoView                          cloudVideoView;
    com.tencent.rtmp.video.BeautySurfaceView            beautySurfaceView;
    /**
     * Snapshot of the config fields set by the last setConfig, which the next setConfig compares
     * against to decide whether the preview and encoders must restart.
     */
    private PublishState publishState;
    TXScreenCapture                           screenCapture;

    /**
     * Only the fields whose change needs a restart or a reconfigure are kept here.
     */
    private final class PublishState {
        int homeOrientation;
        boolean touchFocus;
        int videoFPS;
        int videoResolution;
        boolean hardwareAccel;
        boolean enableAec;
    }

    /**
     * With a null context no handler exists: setPushListener then assigns the listener directly,
     * and startAudioCapture starts the recorder at once instead of posting it.
     */
    public PushManager(Context context)
    {
        if (context != null) {
            appContext = context.getApplicationContext();
            mainHandler = new Handler(appContext.getMainLooper());

            TXRtmpApi.initAudioEngine(appContext);
        }

        pushListener = null;

        publishing = false;

        // The external storage root is passed to the native layer as its temp path; startPublish
        // sets it again.
        TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());

        com.tencent.rtmp.net.ServerConfigManager.getInstance().init(context);
        com.tencent.rtmp.net.ServerConfigManager.getInstance().refresh();
    }

    public final void setConfig(TXLivePushConfig config) {
        if (config != null) {
            TXLog.i("TXLivePublisher", "config.mVideoResolution=" + config.mVideoResolution);
            lastResolution = config.mVideoResolution;
        }

        // AEC forces a 48000 Hz sample rate before anything else reads the config.
        if (config.mEnableAec)
            config.mAudioSample = 48000;

        // While publishing, toggling AEC either way switches between the own recorder and the
        // native AEC recorder, so audio capture must be torn down and rebuilt.
        if ((publishing) &&
                (((this.publishState != null) && (this.publishState.enableAec)) ||
                        ((config != null) && (config.mEnableAec))))
        {
            boolean oldValue = this.publishState != null ? this.publishState.enableAec : false;

            boolean newValue = config != null ? config.mEnableAec : false;

            if (oldValue != newValue) {
                // stopAudioCapture picks its branch from this.config.mEnableAec, so the old value
                // is put back first to stop the path that is actually running; only then is the
                // new config swapped in and the new path started.
                this.config.mEnableAec = oldValue;
                stopAudioCapture(true);
                this.config = config;
                this.config.mEnableAec = newValue;
                startAudioCapture();
            }
        }

        // Pure-audio mode is locked for the session: the incoming config takes the flag captured
        // at startPublish.
        if (publishing) {
            if (config != null) {
                config.mEnablePureAudioPush = this.pureAudioMode;
            }
        }

        this.config = config;

        if (this.savedConfig == null) {
            this.savedConfig = new TXLivePushConfig();
        }
        this.savedConfig.mVideoResolution = this.config.mVideoResolution;
        this.savedConfig.mVideoBitrate = this.config.mVideoBitrate;
        // A zero sample rate falls back to 48000 Hz.
        if (this.config != null && this.config.mAudioSample == 0) {
            this.config.mAudioSample = 48000;
        }
        // Runs before the comparisons below, so a device without hardware encoding sees
        // mHardwareAccel already cleared.
        if (publishing)
            checkHardwareWhitelist();
        // False on the first call, because there is no snapshot yet; after that, a change in
        // orientation, resolution, touch focus or fps means the preview must be rebuilt.
        boolean needRestartPreview = (this.publishState != null) &&
                ((this.publishState.homeOrientation != config.mHomeOrientation) ||
                        (this.publishState.videoResolution != config.mVideoResolution) ||
                        (this.publishState.touchFocus != config.mTouchFocus) ||
                        (this.publishState.videoFPS != config.mVideoFPS));

        if ((needRestartPreview) && (this.cloudVideoView != null)) {
            // stopPreview() clears the view, so keep it for the restart
            TXCloudVideoView view = this.cloudVideoView;
            stopPreview();
            startPreview(view);
        }
        else if ((this.publishState != null) && (this.publishState.hardwareAccel != config.mHardwareAccel) && (this.beautySurfaceView != null)) {
            VideoCapturer.Params encodeParams = buildEncodeParams(false, false);
            encodeParams.fixedBitrate = this.beautySurfaceView.isFixedBitrate();
            encodeParams.hardwareAccel = config.mHardwareAccel;
            this.beautySurfaceView.configure(encodeParams);
            this.previewMode = (this.config.mHardwareAccel ? 1 : 2);
        }
        // For video sessions with a restart-worthy change, screen capture is restarted with fresh
        // params; the encoder is released when software encoding is on, since onFrame then sends
        // frames straight to the native layer.
        if ((needRestartPreview) && (this.config != null) && (!this.config.mEnablePureAudioPush)) {
            if (this.screenCapture != null) {
                applyScreenCapture();
            }
            if (this.videoEncoder != null) {
                if (!this.config.mHardwareAccel)
                    stopVideoEncoder();
                else if ((this.config != null) && ((this.config.mCustomModeType & 2) == 2))
                {
                    this.videoEncoder.configure(buildEncodeParams(false, false));
                }
                else this.videoEncoder.configure(buildEncodeParams(true, this.previewMode != 3));
            }
        } else if (this.config != null) {
            if (this.screenCapture != null) {
                this.screenCapture.setVideoBitrate(this.config.mVideoBitrate);
                if (this.config.mAutoAdjustBitrate) {
                    this.screenCapture.setBitrateRange(this.config.mMinVideoBitrate, this.config.mMaxVideoBitrate);
                }
                else {
                    this.screenCapture.setBitrateRange(this.config.mVideoBitrate, this.config.mVideoBitrate);
                }
                this.screenCapture.setVideoFps(this.config.mVideoFPS);
            }

            if (this.beautySurfaceView != null) {
                this.beautySurfaceView.setVideoBitrate(this.config.mVideoBitrate);
                if (this.config.mAutoAdjustBitrate)
                    this.beautySurfaceView.setBitrateRange(this.config.mMinVideoBitrate, this.config.mMaxVideoBitrate);
                else {
                    this.beautySurfaceView.setBitrateRange(this.config.mVideoBitrate, this.config.mVideoBitrate);
                }
                this.beautySurfaceView.setVideoFps(this.config.mVideoFPS);
            }

            if (this.videoEncoder != null) {
                this.videoEncoder.setVideoBitrate(this.config.mVideoBitrate);
                if (this.config.mAutoAdjustBitrate) {
                    this.videoEncoder.setBitrateRange(this.config.mMinVideoBitrate, this.config.mMaxVideoBitrate);
                }
                else {
                    this.videoEncoder.setBitrateRange(this.config.mVideoBitrate, this.config.mVideoBitrate);
                }

                this.videoEncoder.setVideoFps(this.config.mVideoFPS);
            }
        }

        TXRtmpApi.setPublishConfig(this.config);

        // The snapshot is taken after all changes (AEC, pure-audio, whitelist), so the next call
        // compares against what was actually applied.
        if (this.publishState == null) {
            this.publishState = new PublishState();
        }
        this.publishState.homeOrientation = this.config.mHomeOrientation;
        this.publishState.touchFocus = this.config.mTouchFocus;
        this.publishState.videoFPS = this.config.mVideoFPS;
        this.publishState.videoResolution = this.config.mVideoResolution;
        this.publishState.hardwareAccel = this.config.mHardwareAccel;
        this.publishState.enableAec = this.config.mEnableAec;
    }

    public final TXLivePushConfig getConfig() {
        return this.config;
    }

    /**
     * When a handler exists the swap is posted to the main thread, the same thread that delivers
     * push events, so a listener change is ordered with the events queued before it.
     */
    public final void setPushListener(ITXLivePushListener listener) {
        if (this.mainHandler != null)
            this.mainHandler.post(new PushListenerUpdater(this, listener));
        else {
            this.pushListener = listener;
        }
        // This object is registered with the native layer only while an app listener exists; a
        // null listener detaches it.
        if (listener != null) {
            TXRtmpApi.setPushListener(this);
        }
        else
            TXRtmpApi.setPushListener(null);
    }

    /**
     * Returns -1 for an empty URL and 0 otherwise; the native push result is not reported here.
     */
    public final int startPublish(String rtmpURL)
    {
        TXRtmpApi.initCrashReport(this.appContext);
        com.tencent.rtmp.net.ServerConfigManager.getInstance().refresh();

        // Set before the URL check and reset if the check fails, so an empty URL leaves the flag
        // false.
        this.publishing = true;

        if (TextUtils.isEmpty(rtmpURL)) {
            this.publishing = false;
            return -1;
        }

        // Creates a default config when none is set and runs the hardware whitelist check before
        // pure-audio mode is captured.
        ensureConfig();
        this.pureAudioMode = this.config.mEnablePureAudioPush;

        if (this.config != null) {
            TXLog.e("TXLivePublisher", "*********************************************************************************************");
            TXLog.e("TXLivePublisher", "***************************                  TXLivePushConfig        ************************");
            TXLog.e("TXLivePublisher", "*********************************************************************************************");
            TXLog.e("TXLivePublisher", "***************************           customModeType : " + this.config.mCustomModeType);
            TXLog.e("TXLivePublisher", "***************************              beautyLevel : " + this.config.mBeautyLevel);
            TXLog.e("TXLivePublisher", "***************************           whiteningLevel : " + this.config.mWhiteningLevel);
            TXLog.e("TXLivePublisher", "***************************          homeOrientation : " + this.config.mHomeOrientation);
            TXLog.e("TXLivePublisher", "***************************                 videoFPS : " + this.config.mVideoFPS);
            TXLog.e("TXLivePublisher", "***************************          videoResolution : " + this.config.mVideoResolution);
            TXLog.e("TXLivePublisher", "***************************          videoBitrateMax : " + this.config.mMaxVideoBitrate);
            TXLog.e("TXLivePublisher", "***************************          videoBitrateMin : " + this.config.mMinVideoBitrate);
            TXLog.e("TXLivePublisher", "***************************             videoBitrate : " + this.config.mVideoBitrate);
            TXLog.e("TXLivePublisher", "***************************           videoEncodeGop : " + this.config.mVideoEncodeGop);
            TXLog.e("TXLivePublisher", "***************************          audioSampleRate : " + this.config.mAudioSample);
            TXLog.e("TXLivePublisher", "***************************           mAudioChannels : " + this.config.mAudioChannels);
            TXLog.e("TXLivePublisher", "***************************              frontCamera : " + this.config.mFrontCamera);
            TXLog.e("TXLivePublisher", "***************************        connectRetryCount : " + this.config.mConnectRetryCount);
            TXLog.e("TXLivePublisher", "***************************     connectRetryInterval : " + this.config.mConnectRetryInterval);
            TXLog.e("TXLivePublisher", "***************************                enableANS : " + this.config.mEnableANS);
            TXLog.e("TXLivePublisher", "***************************                pauseTime : " + this.config.mPauseTime);
            TXLog.e("TXLivePublisher", "***************************                 pauseFps : " + this.config.mPauseFps);
            TXLog.e("TXLivePublisher", "***************************            hardwareAccel : " + this.config.mHardwareAccel);
            TXLog.e("TXLivePublisher", "***************************        enableAutoBitrate : " + this.config.mAutoAdjustBitrate);
            TXLog.e("TXLivePublisher", "***************************       autoAdjustStrategy : " + this.config.mAutoAdjustStrategy);
            TXLog.e("TXLivePublisher", "***************************               touchFocus : " + this.config.mTouchFocus);
            TXLog.e("TXLivePublisher", "***************************    highResolutionCapture : " + this.config.mEnableHighResolutionCapture);
            TXLog.e("TXLivePublisher", "*********************************************************************************************");
        }

        // Surrounding whitespace is dropped before the URL reaches the native layer and the log.
        rtmpURL = rtmpURL.trim();

        TXRtmpApi.setPublishConfig(this.config);
        TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        TXRtmpApi.setDeviceInfo(rtmpURL, this.appContext);
        // Listening under the local-merger id makes onPcmData receive the mixed local PCM, which
        // it plays through audioPlayer.
        TXRtmpApi.addRtmpDataListener("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER", this);
        startAudioCapture();
        TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
        TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
        TXLog.d("TXLivePublisher", "=====  StartPublish url = " + rtmpURL + "    ======");
        TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
        TXLog.d("TXLivePublisher", "===========================================================================================================================================================");

        TXRtmpApi.addRtmpDataListener(rtmpURL, this);
        TXRtmpApi.startPublishRtmp(rtmpURL);

        // A background pusher left over from an earlier pause is stopped so it cannot feed frames
        // into the new session.
        if (this.pausePusher != null) {
            this.pausePusher.stop();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.rtmp.net.serverconfig.get");
        if (!this.receiverRegistered) {
            this.appContext.registerReceiver(this.serverConfigReceiver, filter);
            this.receiverRegistered = true;
        }

        if (this.savedConfig == null) {
            this.savedConfig = new TXLivePushConfig();
        }
        this.savedConfig.mVideoResolution = this.config.mVideoResolution;
        this.savedConfig.mVideoBitrate = this.config.mVideoBitrate;

        return 0;
    }

    /**
     * Always returns 0. Teardown order: native push, then the merger listener, audio capture, the
     * background pusher, screen capture, encoder and player, and finally the receiver and BGM
     * notifier.
     */
    public final int stopPublish()
    {
        TXRtmpApi.stopPublishRtmp();
        TXRtmpApi.delRtmpDataListener("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER");
        stopAudioCapture(false);
        this.publishing = false;

        // A failure while stopping the background pusher is printed and ignored, so the rest of
        // the teardown still runs.
        try
        {
            if (this.pausePusher != null) {
                this.pausePusher.stop();
                this.config.enablePureAudioPush(this.savedPureAudio);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        stopScreenCapture();
        stopVideoEncoder();
        stopAudioPlayer();

        if (this.receiverRegistered) {
            this.receiverRegistered = false;
            this.appContext.unregisterReceiver(this.serverConfigReceiver);
        }
        TXRtmpApi.setBGMNotify(null);

        if ((this.savedConfig != null) && (this.config != null)) {
            this.config.mVideoResolution = this.savedConfig.mVideoResolution;
            this.config.mVideoBitrate = this.savedConfig.mVideoBitrate;
        }

        // Resetting the level makes a later setVideoQuality(4) pick its default branch rather than
        // reuse this session's level.
        this.qualityLevel = -1;
        return 0;
    }

    public final void stopAudioPlayer()
    {
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
            this.audioPlayer = null;
        }
    }

    /**
     * Static, so it reaches the native layer whether or not any instance is publishing.
     */
    public static void setBGMNotify(TXLivePusher.OnBGMNotify notify) {
        TXRtmpApi.setBGMNotify(notify);
    }

    /**
     * mPauseFlag bit 0x2 pauses audio and bit 0x1 pauses video; while paused, the background
     * pusher supplies frames through onFrame.
     */
    public final void pausePublish() {
        if (!isPublishing()) {
            TXLog.w("TXLivePublisher", "pausePublish when is not publishing");
            return;
        }

        if (this.pausePusher == null) {
            this.pausePusher = new BackgroundPublisher(this.appContext);
            this.pausePusher.setFrameListener(this);
        }

        if (this.pausePusher != null) {
            // The current flag is saved and replaced by the session's pure-audio mode, so the
            // background pusher is set up with the mode publishing started in.
            this.savedPureAudio = this.config.mEnablePureAudioPush;
            this.config.enablePureAudioPush(this.pureAudioMode);
            this.pausePusher.setConfig(this.config);
            this.pausePusher.start(new BackgroundPushCallback(this));
        }

        if ((this.config != null) && ((this.config.mPauseFlag & 0x2) == 2)) {
            if (!this.config.mEnableAec) {
                // The recorder is stopped but kept, so resumePublish can restart the same
                // instance; on the AEC path the native recorder is stopped instead.
                if (this.audioRecorder != null) {
                    this.audioRecorder.stop();
                }
            }
            else TXRtmpApi.stopTraeAudioRecord(false);
            TXRtmpApi.OnAudioControl(1, 2);
            stopAudioPlayer();
        }

        if ((this.config != null) && ((this.config.mPauseFlag & 0x1) == 1))
        {
            // In software preview the beauty view is just stopped, and background frames go
            // straight to the native layer from onFrame.
            if(previewMode == 2){
                stopBeautyView();
            }

            // In hardware preview the camera view is replaced by an encoder using pause fps and
            // orientation-adjusted size.
            if(previewMode == 1){
                stopBeautyView();
                startVideoEncoder(true, true);
            }

            // Screen capture is paused in the manager and released, and an encoder without
            // orientation adjustment takes over.
            if (this.previewMode == 3)
            {
                ScreenCaptureManager.getInstance().setPaused(true, this);
                releaseScreenCapture();
                startVideoEncoder(true, false);
            }
        }
    }

    public final void resumePublish()
    {
        if (!isPublishing()) {
            TXLog.w("TXLivePublisher", "resumePublish when is not publishing");
            return;
        }

        // The background pusher is stopped first and the pre-pause pure-audio flag is restored
        // before capture restarts.
        if (this.pausePusher != null) {
            this.pausePusher.stop();
            this.config.enablePureAudioPush(this.savedPureAudio);
        }

        if ((this.config != null) && ((this.config.mPauseFlag & 0x2) == 2)) {
            if (!this.config.mEnableAec) {
                if (this.audioRecorder != null) {
                    this.audioRecorder.start();
                }
            }
            else TXRtmpApi.startTraeAudioRecord();

            TXRtmpApi.OnAudioControl(1, 3);
        }

        // The pause encoder is released before the camera view or screen capture comes back, so
        // only one source feeds video. previewMode is not reassigned here, so it keeps the value
        // it had before the pause.
        if ((this.config != null) && ((this.config.mPauseFlag & 0x1) == 1)) {
            stopVideoEncoder();
            if(this.previewMode == 2){
            	startBeautyView();
            }

            if(this.previewMode == 1){
                startBeautyView();
            }

            if (this.previewMode == 3)
            {
                applyScreenCapture();
                ScreenCaptureManager.getInstance().setPaused(false, this);
            }
        }
    }

    /**
     * True only when this object started a push and the native layer still reports one running.
     */
    public final boolean isPublishing()
    {
        return (this.publishing) && (TXRtmpApi.isPublishing());
    }

    private void ensureConfig()
    {
        if (this.config == null) {
            this.config = new TXLivePushConfig();
        }

        checkHardwareWhitelist();
    }

    /**
     * Refuses to start when pure-audio push is on; the view must be non-null, because it is used
     * right after.
     */
    public final void startPreview(TXCloudVideoView view) {
        if (this.config != null && this.config.mEnablePureAudioPush) {
            TXLog.e("TXLivePublisher", "enable pure audio push , so can not start preview!");
            return;
        }
        ensureConfig();
        this.cloudVideoView = view;
        this.cloudVideoView.setRenderRotation(this.renderRotation);
        // Records 1 or 2 when a beauty view was started, and 0 when custom video mode or a missing
        // config or view prevents it.
        this.previewMode = startBeautyView();
    }

    private int startBeautyView()
    {
        // Reduces to: config present, custom video bit 0x2 clear, and a view attached.
        if (((this.config == null) || ((this.config.mCustomModeType & 0x2) != 2)) && (this.config != null) && (this.cloudVideoView != null)) {
            if (this.beautySurfaceView == null) {
                this.beautySurfaceView = this.cloudVideoView.getBeautySurfaceView();
            }
            this.beautySurfaceView.setVideoCustomProcessListener(this.videoCustomProcessListener);
            com.tencent.rtmp.video.BeautySurfaceView localSurfaceView = this.beautySurfaceView;
            this.cloudVideoView.setUseBeautyView(true);

            if (this.mirrorMode != -1) {
                this.config.mVideoEncoderXMirror = (this.mirrorMode == 1);
            }

            // The surface is started on the main thread; the local copy keeps that task bound to
            // this surface even if the field changes before it runs.
            this.mainHandler.post(new StartBeautyViewRunnable(this, localSurfaceView));

            if (this.config.mHardwareAccel) {
                return 1;
            }
            return 2;
        }

        return 0;
    }

    /**
     * Always returns 0; screen-capture mode 3 is left as is, since only camera modes depend on the
     * view.
     */
    public final int stopPreview()
    {
        stopBeautyView();
        this.cloudVideoView = null;

        if ((this.previewMode == 1) || (this.previewMode == 2)) {
            this.previewMode = 0;
        }

        return 0;
    }

    final int stopBeautyView()
    {
        // In custom video mode nothing is touched, matching startBeautyView, which never creates a
        // surface in that mode.
        if ((this.config == null) || ((this.config.mCustomModeType & 0x2) != 2)) {
            if (this.beautySurfaceView != null) {
                this.mainHandler.post(new StopBeautyViewRunnable(this, this.beautySurfaceView));
            }
            // Cleared at once while the stop is still queued, so later calls on this object no
            // longer reach that surface.
            this.beautySurfaceView = null;
        }
        return 0;
    }

    public final void switchCamera() {
        if (this.beautySurfaceView != null) {
            this.beautySurfaceView.switchCamera();
        }

        // The config flag flips even without a surface, so the next preview opens the other
        // camera.
        if (this.config != null)
            this.config.setFrontCamera(!this.config.mFrontCamera);
    }

    public final boolean setTorch(boolean on)
    {
        if (this.beautySurfaceView != null) {
            return this.beautySurfaceView.setTorch(on);
        }
        return false;
    }

    /**
     * Returns 0 when there is no surface or zoom is unsupported.
     */
    public final int getMaxZoom() {
        return (this.beautySurfaceView != null) && (this.beautySurfaceView.isZoomSupported()) ? this.beautySurfaceView.getMaxZoom() : 0;
    }

    public final boolean setZoomLevel(int level) {
        return (this.beautySurfaceView != null) && (this.beautySurfaceView.isZoomSupported()) && (this.beautySurfaceView.setZoom(level));
    }

    /**
     * mirrorMode is stored even when there is no config, so a later startBeautyView still applies
     * it; the return value only says whether a config was updated.
     */
    public final boolean setMirror(boolean isMirror) {
        if (isMirror)
            this.mirrorMode = 1;
        else {
            this.mirrorMode = 0;
        }

        if (this.config != null) {
            this.config.setVideoEncoderXMirror(isMirror);

            if (this.beautySurfaceView != null) {
                this.beautySurfaceView.setMirror(isMirror);
            }

            return true;
        }

        return false;
    }

    public final void setFaceWhitening(float whiteningLevel) {
        if (this.beautySurfaceView != null)
            this.beautySurfaceView.setFaceWhitening(whiteningLevel);
    }

    /**
     * Both the own recorder and the native AEC path are muted, since either may be the active
     * capture path.
     */
    public final void setMute(boolean isMute)
    {
        if (this.audioRecorder != null) {
            this.audioRecorder.setMute(isMute);
        }

        TXRtmpApi.setTraeMute(isMute);
    }

    public final void setBeautyFilter(int beautyLevel, int whiteningLevel)
    {
        if (this.config != null) {
            this.config.setBeautyFilter(beautyLevel, whiteningLevel);
        }

        if (this.beautySurfaceView != null) {
            this.beautySurfaceView.setBeautyLevel(beautyLevel);
            this.beautySurfaceView.setWhiteningLevel(whiteningLevel);
        }
    }

    /**
     * Native callbacks are reposted to the main handler, so the app listener is invoked on the
     * main thread.
     */
    @Override
    public final void onPushEvent(int event, Bundle param)
    {
        this.mainHandler.post(new PushEventRunnable(this, event, param));
    }

    @Override
    public final void onNetStatus(Bundle status) {
        this.mainHandler.post(new NetStatusRunnable(this, status));
    }

    @Override
    public final void onAacData(String userid, byte[] aacBuffer, int size, int objectType, long timeStamp) {
    }

    /**
     * Only the local-merger stream is handled: the first buffer's size and sample rate configure a
     * 16-bit player, which is then fed every later buffer.
     */
    @Override
    public final void onPcmData(String userid, byte[] pcmBuffer, int size, int sampleRate, long timeStamp) {
        if (userid.equalsIgnoreCase("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER")) {
            if (this.audioPlayer == null) {
                this.audioPlayer = new TXAudioPlayer();
                this.audioPlayer.setAudioParam(size, sampleRate, 16);
                this.audioPlayer.start("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER");
            }

            if (this.audioPlayer != null)
                this.audioPlayer.play(pcmBuffer, timeStamp);
        }
    }

    @Override
    public final void onVideoData(String userid, byte[] videoBuffer, int size, int videoWidth, int videoHeight, int timeStamp, long pts)
    {
    }

    /**
     * Frames from the background pusher: dropped in pure-audio mode, fed to an encoder (created on
     * first use, sized to the frame, pause fps) under hardware acceleration, and otherwise sent as
     * RGBA straight to the native layer.
     */
    @Override
    public final void onFrame(byte[] data, int width, int height) {
        if ((this.config != null) && (this.config.mEnablePureAudioPush))
        {
            return;
        }
        if ((this.config != null) && (this.config.mHardwareAccel) && (this.videoEncoder == null))
        {
            this.videoEncoder = new VideoEncodeSession();
            VideoCapturer.Params encodeParams = buildEncodeParams(true, false);

            encodeParams.width = width;
            encodeParams.height = height;
            this.videoEncoder.configure(encodeParams);
        }

        if (this.videoEncoder != null) {
            CustomVideoSource customEncoder = (CustomVideoSource)this.videoEncoder.getVideoSource();
            if (customEncoder != null)
                customEncoder.sendRgbaFrame(data, width, height);
        }
        else
            TXRtmpApi.sendVideoBackgroudWithRBGA(data, width, height);
    }

    @Override
    public final void onNotify(int status)
    {
        // Synchronized because notify() needs this object's monitor.
        synchronized (this) {
            this.waiting = false;
            notify();
        }
    }

    public final void setWatermark(Bitmap bitmap)
    {
        this.watermark = bitmap;

        if (this.beautySurfaceView != null)
            this.beautySurfaceView.setWatermark(bitmap);
    }

    /**
     * The level is stored in config; the surface is only signaled through the static update call,
     * and only while a surface exists.
     */
    public final void setEyeScaleLevel(int level)
    {
        if (this.config != null) {
            this.config.setEyeScaleLevel(level);
        }

        if (this.beautySurfaceView != null)
            com.tencent.rtmp.video.BeautySurfaceView.updateEyeScaleLevel();
    }

    public final void setFaceSlimLevel(int level)
    {
        if (this.config != null) {
            this.config.setFaceSlimLevel(level);
        }

        if (this.beautySurfaceView != null)
            com.tencent.rtmp.video.BeautySurfaceView.updateFaceSlimLevel();
    }

    public final void setFilterPath(String path) {
        this.filterPath = path;

        if (this.beautySurfaceView != null)
            com.tencent.rtmp.video.BeautySurfaceView.updateFilter();
    }

    public final void setMaterialPath(String path)
    {
        // Stored so buildEncodeParams passes it to later capture and encode setups.
        this.materialPath = path;

        if (this.beautySurfaceView != null)
            com.tencent.rtmp.video.BeautySurfaceView.updateMaterial();
    }

    public final void setSmoothLevel(float smoothLevel)
    {
        this.smoothLevel = smoothLevel;

        if (this.beautySurfaceView != null)
            this.beautySurfaceView.setSmoothLevel(smoothLevel);
    }

    /**
     * Returns -5 with no config, -1 for an unknown resolution, -4 for a frame smaller than the
     * target, -2 for a short buffer, -3 for an unknown format, and otherwise the native result.
     * Example: resolution 1 needs at least 540x960, so a 720x1280 frame passes and a 480x640 frame
     * returns -4.
     */
    public final int sendCustomYuvData(byte[] yuvBuffer, int format, int width, int height)
    {
        if (this.config == null) {
            return -5;
        }

        int targetWidth = 0;
        int targetHeight = 0;

        switch (this.config.mVideoResolution) {
            case 3:
                targetWidth = 640;
                targetHeight = 360;
                break;
            case 4:
                targetWidth = 960;
                targetHeight = 540;
                break;
            case 5:
                targetWidth = 1280;
                targetHeight = 720;
                break;
            case 0:
                targetWidth = 360;
                targetHeight = 640;
                break;
            case 1:
                targetWidth = 540;
                targetHeight = 960;
                break;
            case 2:
                targetWidth = 720;
                targetHeight = 1280;
                break;
            default:
                TXLog.e("TXLivePublisher", "sendCustomYUVData: invalid video_resolution");
                return -1;
        }

        if ((targetWidth > width) || (targetHeight > height)) {
            return -4;
        }

        // With hardware acceleration and custom video on, an encoder is started on first use;
        // later calls keep the existing one.
        if ((this.config != null) && (this.config.mHardwareAccel) && ((this.config.mCustomModeType & 0x2) == 2))
        {
            startVideoEncoder(false, false);
        }
        // Formats 5, 1, 2 and 3 go to the encoder's custom source when an encoder exists, and 0 is
        // returned without the buffer-length check; format 4, or no encoder, falls through to the
        // native path.
        if ((format == 5) || (format == 1) || (format == 2) || (format == 3))
        {
            if (this.videoEncoder != null) {
                CustomVideoSource customEncoder = (CustomVideoSource)this.videoEncoder.getVideoSource();
                if (customEncoder != null) {
                    if (format == 5) {
                        customEncoder.sendRgbaFrame(yuvBuffer, width, height);
                    }
                    if (format == 1) {
                        customEncoder.sendYuv420spFrame(yuvBuffer, width, height);
                    }
                    if (format == 2) {
                        customEncoder.sendYuv420YpCbCrFrame(yuvBuffer, width, height);
                    }
                    if (format == 3) {
                        customEncoder.sendYuv420pFrame(yuvBuffer, width, height);
                    }
                }
                return 0;
            }

        }

        // Size of a 4:2:0 frame at 1.5 bytes per pixel; for example, 540x960 needs 777600 bytes.
        int yuv_len = width * height * 3 / 2;
        if (yuvBuffer.length < yuv_len) {
            TXLog.e("TXLivePublisher", "sendCustomYUVData: invalid yuvBuffer");
            return -2;
        }

        if ((format <= 0) || (format > 5)) {
            TXLog.e("TXLivePublisher", "Unkown video format :" + format);
            return -3;
        }

        return TXRtmpApi.sendVideoWithYUV(yuvBuffer, format, width, height, true);
    }

    /**
     * Static; the PCM goes directly to the native layer without any recorder state.
     */
    public static void sendPcmAudio(byte[] data)
    {
        TXRtmpApi.sendAudioWithPCM(data, false, true);
    }

    public final void startScreenCapture()
    {
        // Below Android 5.0 a -1309 push event is emitted and nothing starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            Bundle bundle = new Bundle();
            bundle.putString("EVT_DESCRIPTION", "录屏失败,不支持的Android系统版本,需要5.0以上的系统");
            TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, -1309, bundle);
            TXLog.e("TXLivePublisher", "Screen capture need running on Android Lollipop or higher version, current:" + Build.VERSION.SDK_INT);
            return;
        }

        // Hardware acceleration is switched on in config before the capture params are built.
        this.config.mHardwareAccel = true;
        applyScreenCapture();
        this.previewMode = 3;
    }

    /**
     * Creates a capture only outside pure-audio mode; a repeat call restarts the existing capture
     * with freshly built params.
     */
    private void applyScreenCapture()
    {
        if ((this.screenCapture == null) && (!this.config.mEnablePureAudioPush)) {
            this.screenCapture = new TXScreenCapture(this.appContext);
        }

        if (this.screenCapture != null) {
            VideoCapturer.Params encodeParams = buildEncodeParams(false, false);
            this.screenCapture.start(encodeParams);
        }
    }

    public final void stopScreenCapture()
    {
        releaseScreenCapture();

        // Leaving mode 3 also unpauses the manager, so a capture paused by pausePublish is not
        // left paused for the next session.
        if (this.previewMode == 3) {
            this.previewMode = 0;
            ScreenCaptureManager.getInstance().setPaused(false, this);
        }
    }

    private void releaseScreenCapture()
    {
        if (this.screenCapture != null) {
            this.screenCapture.stop();
            this.screenCapture = null;
        }
    }

    /**
     * isPaused picks the pause fps over the normal fps; isHomeOrientation reshapes the size to the
     * home orientation. Without a config, fixed defaults of 368x656 and 700 kbps are returned.
     */
    private VideoCapturer.Params buildEncodeParams(boolean isPaused, boolean isHomeOrientation)
    {
        VideoCapturer.Params encodeParams;
        if (this.config == null) {
            encodeParams = new VideoCapturer.Params();
            encodeParams.hardwareAccel = false;
            encodeParams.frontCamera = true;
            encodeParams.mirror = false;
            encodeParams.width = 368;
            encodeParams.height = 656;
            encodeParams.videoBitrate = 700;
            encodeParams.maxVideoBitrate = 700;
            encodeParams.minVideoBitrate = 700;
            encodeParams.gop = 3;
            encodeParams.fps = (isPaused ? 10 : 20);
            encodeParams.videoResolution = 0;
            encodeParams.configResolution = 0;
            encodeParams.watermarkX = 0;
            encodeParams.watermarkY = 0;
            encodeParams.beautyLevel = 0;
            encodeParams.whiteningLevel = 0;
            encodeParams.watermark = null;
            encodeParams.cameraParams.frontCamera = true;
            encodeParams.cameraParams.touchFocus = true;
            encodeParams.cameraParams.homeOrientation = 1;
            encodeParams.screenCaptureAutoRotate = true;
            encodeParams.highResolutionCapture = false;
            encodeParams.fixedBitrate = false;
            encodeParams.hardEncoderMainProfile = false;
            return encodeParams;
        }

        // These defaults are kept for any resolution the switch does not list.
        int width = 640;
        int height = 360;
        int ratioW = 9;
        int ratioH = 16;

        switch (this.config.mVideoResolution) {
            case 3:
                width = 360;
                height = 640;
                ratioW = 16;
                ratioH = 9;
                break;
            case 4:
                width = 540;
                height = 960;
                ratioW = 16;
                ratioH = 9;
                break;
            case 5:
                width = 720;
                height = 1280;
                ratioW = 16;
                ratioH = 9;
                break;
            case 0:
                width = 640;
                height = 360;
                ratioW = 9;
                ratioH = 16;
                break;
            case 1:
                width = 960;
                height = 540;
                ratioW = 9;
                ratioH = 16;
                break;
            case 2:
                width = 1280;
                height = 720;
                ratioW = 9;
                ratioH = 16;
                break;
            case 6:
                width = 480;
                height = 320;
                ratioW = 16;
                ratioH = 9;
        }

        // divider and ratioH turn one rounded side into the other: encodeWidth rounds height up to
        // a multiple of 16, and encodeHeight = ratioH * ceil(encodeWidth / divider). Resolution 0:
        // 360 becomes 368, then 16 * ceil(368 / 9) = 16 * 41 = 656, giving 368x656.
        int divider = ratioW;
        if (isHomeOrientation) {
            // Orientations 0 and 2 take the larger side and yield a 16:9 result; 1 and 3 take the
            // smaller side and yield 9:16. Resolution 1 (960x540) with orientation 0: height
            // becomes 960, so the result is 960x540; with orientation 1: height stays 540, 544 and
            // then 16 * ceil(544 / 9) = 976, giving 544x976.
            switch (this.config.mHomeOrientation) {
                case 0:
                case 2:
                    if (height < width) {
                        height = width;
                    }

                    divider = 16;
                    ratioH = 9;
                    break;
                case 1:
                case 3:
                    if (width < height) {
                        height = width;
                    }

                    divider = 9;
                    ratioH = 16;
            }

        }

        encodeParams = new VideoCapturer.Params();
        // round up to a multiple of 16
        int encodeWidth = height + 15;
        encodeWidth = encodeWidth / 16 * 16;
        // Resolution 4 without orientation adjustment: height 960 stays 960, and 9 * ceil(960 /
        // 16) = 540, giving 960x540.
        int encodeHeight = ratioH * ((encodeWidth + divider - 1) / divider);

        // Resolution 6 overrides the computed size with 480x320 or 320x480 by home orientation,
        // whether or not isHomeOrientation was set.
        if (this.config.mVideoResolution == 6) {
            switch (this.config.mHomeOrientation) {
                case 0:
                case 2:
                    encodeHeight = 320;
                    encodeWidth = 480;
                    break;
                case 1:
                case 3:
                    encodeHeight = 480;
                    encodeWidth = 320;
            }

        }

        encodeParams.videoView = this.cloudVideoView;
        encodeParams.hardwareAccel = this.config.mHardwareAccel;
        encodeParams.frontCamera = this.config.mFrontCamera;
        encodeParams.mirror = this.config.mVideoEncoderXMirror;
        encodeParams.width = encodeWidth;
        encodeParams.height = encodeHeight;
        encodeParams.videoBitrate = this.config.mVideoBitrate;
        // Without auto-adjust, min and max are pinned to the single bitrate.
        if (this.config.mAutoAdjustBitrate) {
            encodeParams.maxVideoBitrate = this.config.mMaxVideoBitrate;
            encodeParams.minVideoBitrate = this.config.mMinVideoBitrate;
        }
        else {
            encodeParams.maxVideoBitrate = this.config.mVideoBitrate;
            encodeParams.minVideoBitrate = this.config.mVideoBitrate;
        }
        encodeParams.gop = this.config.mVideoEncodeGop;
        encodeParams.fps = (isPaused ? this.config.mPauseFps : this.config.mVideoFPS);
        encodeParams.videoResolution = this.config.mVideoResolution;
        encodeParams.configResolution = this.lastResolution;
        encodeParams.watermarkX = this.config.mWatermarkX;
        encodeParams.watermarkY = this.config.mWatermarkY;
        encodeParams.beautyLevel = this.config.mBeautyLevel;
        encodeParams.whiteningLevel = this.config.mWhiteningLevel;
        encodeParams.eyeScaleLevel = this.config.mEyeScaleLevel;
        encodeParams.faceSlimLevel = this.config.mFaceSlimLevel;
        encodeParams.materialPath = this.materialPath;
        encodeParams.watermark = this.config.mWatermark;
        encodeParams.cameraParams.frontCamera = this.config.mFrontCamera;
        encodeParams.cameraParams.touchFocus = this.config.mTouchFocus;
        encodeParams.cameraParams.homeOrientation = this.config.mHomeOrientation;
        encodeParams.screenCaptureAutoRotate = this.config.mEnableScreenCaptureAutoRotate;
        encodeParams.highResolutionCapture = this.config.mEnableHighResolutionCapture;
        encodeParams.fixedBitrate = false;

        // The bitrate is also treated as fixed under auto-adjust strategies 2 and 3.
        if ((!this.config.mAutoAdjustBitrate) || (this.config.mAutoAdjustStrategy == 2) ||
                (this.config.mAutoAdjustStrategy == 3))
        {
            encodeParams.fixedBitrate = true;
        }

        encodeParams.hardEncoderMainProfile = this.config.mEnableVideoHardEncoderMainProfile;
        return encodeParams;
    }

    /**
     * Synchronized with stopVideoEncoder so creation and release cannot interleave. An existing
     * encoder is kept as is and its params are not refreshed; in pure-audio mode an existing
     * encoder is released instead.
     */
    private synchronized void startVideoEncoder(boolean isPause, boolean isUpdateResolution)
    {
        if ((this.config != null) && (this.config.mEnablePureAudioPush) && (this.videoEncoder != null)) {
            this.videoEncoder.release();
            this.videoEncoder = null;
            return;
        }

        if (this.videoEncoder != null) {
            return;
        }
        this.videoEncoder = new VideoEncodeSession();
        this.videoEncoder.configure(buildEncodeParams(isPause, isUpdateResolution));
    }

    final synchronized void stopVideoEncoder()
    {
        if (this.videoEncoder == null)
            return;
        this.videoEncoder.release();
        this.videoEncoder = null;
    }

    /**
     * Applies only to video pushes with hardware acceleration on: when the device is not
     * whitelisted, acceleration is turned off and a 1103 push event is emitted.
     */
    final void checkHardwareWhitelist()
    {
        if ((this.config != null) && (!this.config.mEnablePureAudioPush) && (this.config.mHardwareAccel)) {
            com.tencent.rtmp.net.ServerConfigManager.getInstance();
            if (!com.tencent.rtmp.net.ServerConfigManager.isHardwareEncodeWhitelisted()) {
                this.config.mHardwareAccel = false;

                TXLog.w("TXLivePublisher", "该机型不在白名单中，自动切换视频软编码");
                Bundle bundle = new Bundle();
                bundle.putString("EVT_DESCRIPTION", "硬件加速失败");
                TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, 1103, bundle);
            }
        }
    }

    /**
     * Stored so startPreview applies it to views attached later.
     */
    public final void setRenderRotation(int rotation)
    {
        this.renderRotation = rotation;

        if (this.cloudVideoView != null)
            this.cloudVideoView.setRenderRotation(this.renderRotation);
    }

    /**
     * Stored so startBeautyView passes it to a surface created later.
     */
    public final void setVideoCustomProcessListener(TXLivePusher.VideoCustomProcessListener listener)
    {
        this.videoCustomProcessListener = listener;

        if (this.beautySurfaceView != null) {
            this.beautySurfaceView.setVideoCustomProcessListener(listener);
        }
    }

    /**
     * Three paths: without AEC and without custom audio (bit 0x1), the recorder starts 500 ms
     * later on the main thread after a permission check at the config's sample rate; with AEC, the
     * native recorder starts after the same check; with custom audio and no AEC, nothing is
     * started here.
     */
    private void startAudioCapture() {
        if (this.config != null)
            if (!this.config.mEnableAec) {
                if ((this.config.mCustomModeType & 0x1) != 1) {
                    if (TXAudioRecorder.checkPermission(this.config.mAudioSample)) {
                        if (this.mainHandler != null) {
                            this.mainHandler.postDelayed(new StartAudioRecorderRunnable(this), 500L);
                        } else
                            startAudioRecorder();
                    }
                }
            }
            else if (TXAudioRecorder.checkPermission(this.config.mAudioSample))
                TXRtmpApi.startTraeAudioRecord();
    }

    /**
     * stopWithoutDeInit only reaches the native AEC stop; the non-AEC path also drops the
     * local-merger player.
     */
    private void stopAudioCapture(boolean stopWithoutDeInit)
    {
        if (this.config != null)
            if (!this.config.mEnableAec) {
                if ((this.config.mCustomModeType & 0x1) != 1) {
                    if (this.audioRecorder != null) {
                        this.audioRecorder.stop();
                        this.audioRecorder = null;
                    }
                }
                if (this.audioPlayer != null) {
                    this.audioPlayer.stop();
                    this.audioPlayer = null;
                }
            }
            else TXRtmpApi.stopTraeAudioRecord(stopWithoutDeInit);
    }

    /**
     * Records mono 16-bit at the config's sample rate; an existing recorder is reused, as
     * pausePublish only stops it. config must be set before this runs.
     */
    final void startAudioRecorder()
    {
        if (this.audioRecorder == null) {
            this.audioRecorder = new TXAudioRecorder();
            this.audioRecorder.setAudioParam(this.config.mAudioSample, 1, 16);
        }
        if (this.audioRecorder != null)
            this.audioRecorder.start();
    }

    public final void setVideoQuality(int quality)
    {
        // Below Android 4.3, qualities 2 and 3 are downgraded to 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if ((quality == 2) || (quality == 3))
                quality = 1;
        }
        if (this.config == null) {
            this.config = new TXLivePushConfig();
            // A newly created config mirrors the encoder exactly when the front camera is
            // selected.
            this.config.mVideoEncoderXMirror = this.config.mFrontCamera;
        }

        // Every level starts from 15 fps; only level 1 raises it to 20.
        this.config.setVideoFPS(15);

        boolean bNeedStartLinkMic = false;
        switch (quality)
        {
            case 3:
                this.config.enableAEC(false);
                this.config.setHardwareAcceleration(true);
                this.config.setVideoResolution(2);
                this.config.setAutoAdjustBitrate(false);
                this.config.setVideoBitrate(1800);
                break;
            case 2:
                this.config.enableAEC(false);
                this.config.setHardwareAcceleration(false);
                this.config.setVideoResolution(1);
                this.config.setAutoAdjustBitrate(false);
                this.config.setVideoBitrate(1200);
                break;
            case 1:
                this.config.enableAEC(false);
                this.config.setHardwareAcceleration(false);
                this.config.setVideoResolution(0);
                this.config.setAutoAdjustBitrate(true);
                this.config.setAutoAdjustStrategy(0);
                this.config.setMinVideoBitrate(400);
                this.config.setMaxVideoBitrate(800);
                this.config.setVideoFPS(20);
                break;
            // Level 4 turns AEC on and, from Android 4.3 on, keeps the shape of the previous
            // level: after 3 it uses hardware at resolution 2 and 1800 kbps, after 1 software at
            // resolution 0 with auto-adjust 400..800, and otherwise hardware at resolution 1 and
            // 1200 kbps.
            case 4:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    this.config.enableAEC(true);
                    this.config.setHardwareAcceleration(false);
                    this.config.setVideoResolution(0);
                    this.config.setAutoAdjustBitrate(true);
                    this.config.setAutoAdjustStrategy(2);
                    this.config.setMinVideoBitrate(400);
                    this.config.setMaxVideoBitrate(800);
                } else if (this.qualityLevel == 3) {
                    this.config.enableAEC(true);
                    this.config.setHardwareAcceleration(true);
                    this.config.setVideoResolution(2);
                    this.config.setAutoAdjustBitrate(false);
                    this.config.setVideoBitrate(1800);
                } else if (this.qualityLevel == 1) {
                    this.config.enableAEC(true);
                    this.config.setHardwareAcceleration(false);
                    this.config.setVideoResolution(0);
                    this.config.setAutoAdjustBitrate(true);
                    this.config.setAutoAdjustStrategy(2);
                    this.config.setMinVideoBitrate(400);
                    this.config.setMaxVideoBitrate(800);
                } else {
                    this.config.enableAEC(true);
                    this.config.setHardwareAcceleration(true);
                    this.config.setVideoResolution(1);

                    this.config.setAutoAdjustBitrate(false);
                    this.config.setVideoBitrate(1200);
                }

                this.config.enableVideoHardEncoderMainProfile(false);
                bNeedStartLinkMic = true;
                break;
            case 5:
                this.config.enableAEC(true);
                this.config.setHardwareAcceleration(true);
                this.config.setVideoResolution(6);
                this.config.setAutoAdjustBitrate(false);
                this.config.setVideoBitrate(350);
                this.config.setVideoFPS(15);
                this.config.enableVideoHardEncoderMainProfile(false);
                bNeedStartLinkMic = true;
                break;
            // An unknown level returns without updating qualityLevel or applying the config.
            default:
                TXLog.e("TXLivePublisher", "setVideoPushQuality: invalid quality " + quality);
                return;
        }

        this.qualityLevel = quality;
        // Only levels 4 and 5 ask the native layer to start the link-mic state.
        TXRtmpApi.enableLinkMicState(true, null, bNeedStartLinkMic);

        // Goes through setConfig so AEC switching, preview restarts and encoder updates all apply
        // to the new level.
        setConfig(this.config);
    }

    public static void setReverbType(int reverbType)
    {
        // Types 0 to 6 are sent to both the normal and the AEC audio paths; anything else is only
        // logged.
        if ((reverbType >= 0) && (reverbType <= 6)) {
            TXRtmpApi.setReverb(reverbType);
            TXRtmpApi.setTraeReverb(reverbType);
        } else {
            TXLog.e("TXLivePublisher", "setReverb with invalid type : " + reverbType);
        }
    }
}
