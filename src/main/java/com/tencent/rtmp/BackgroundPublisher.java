/*
 * Sends a still image and silent audio into the push from its own HandlerThread until a deadline.
 * setConfig must come before start. start reads the config for the frame rate, the duration and
 * the pause image, and for whether to send video (pause flag bit 1) and audio (bit 2). The audio
 * loop paces itself by the interval that setConfig derives. start prepares the image, replaces any
 * earlier thread and posts the first messages, and each PublishHandler message then reposts itself
 * until the end time. The video loop hands pixel bytes to the FrameListener; stop cancels both
 * loops and drops the image.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class BackgroundPublisher
{
    private static final String TAG = PublishHandler.class.getSimpleName();
    /**
     * Only the starting value of mFrameIntervalMs; start always overwrites it.
     */
    private final int mDefaultIntervalMs = 300;
    private final int mFallbackIntervalMs = 100;
    /**
     * Polling period of the audio loop: it wakes every 3 ms and sends as many whole audio frames
     * as have come due.
     */
    private final int mAudioDelayMs = 3;
    private int mFrameIntervalMs = mDefaultIntervalMs;
    /**
     * Wall-clock deadline in ms; both loops stop reposting once it has passed.
     */
    private long mEndTimeMs = 0;
    /**
     * 2048 zero bytes, allocated on the first audio send and reused for every silent frame.
     */
    private byte[] mSilentPcm = null;
    private Bitmap mPauseBitmap = null;
    private Context mContext;
    protected Runnable mFinishTask;
    /**
     * Only blocks a second start; it stays true after the deadline passes, until stop is called.
     */
    private boolean mStarted = false;
    private TXLivePushConfig mConfig;
    /**
     * Start of the audio time not yet covered by sent frames; set by start and moved forward by
     * whole frame intervals.
     */
    private long mLastAudioTimeMs = 0;
    /**
     * Milliseconds per silent frame, set by setConfig; it stays 0 until then.
     */
    private int mAudioFrameIntervalMs = 0;
    private HandlerThread mHandlerThread;
    private PublishHandler mHandler;
    private FrameListener mFrameListener = null;
    private final int MSG_VIDEO_FRAME = 1001;
    private final int MSG_AUDIO_FRAME = 1002;

    public interface FrameListener
    {
        /**
         * Called on the publish thread with width*height*4 bytes copied from the pause bitmap.
         */
        void onFrame(byte[] data, int width, int height);
    }

    public BackgroundPublisher(final Context context)
    {
        this.mContext = context;
    }

    public final void setFrameListener(FrameListener listener)
    {
        this.mFrameListener = listener;
    }

    public final void setConfig(TXLivePushConfig config)
    {
        this.mConfig = config;

        // A sample rate of 0 defaults to 48000, which also keeps the division below from dividing
        // by zero.
        if (mConfig.mAudioSample == 0)
        {
            mConfig.mAudioSample = 48000;
        }
        // Time in ms for 1024 samples, using integer division: 48000 Hz gives 1024000/48000 = 21,
        // and 44100 Hz gives 23.
        mAudioFrameIntervalMs = 1024000 / mConfig.mAudioSample;
    }

    public final void start(Runnable task)
    {
        if (mStarted)
        {
            TXLog.w(TAG, "start background publish return when started");
            return;
        }

        this.mFinishTask = task;
        this.mStarted = true;
        // Audio time starts now, so the first audio poll finds almost no frames due.
        this.mLastAudioTimeMs = System.currentTimeMillis();

        // Pause fps is clamped to 5..20: 30 gives 20 fps (50 ms), and 3 gives 5 fps (200 ms). With
        // no config or an fps of 0, the interval is 100 ms.
        if (mConfig != null && mConfig.mPauseFps > 0)
        {
            int fps = mConfig.mPauseFps;
            if (mConfig.mPauseFps >= 20)
            {
                fps = 20;
            }
            else if (mConfig.mPauseFps <= 5)
            {
                fps = 5;
            }
            mFrameIntervalMs = 1000 / fps;
        }
        else
        {
            mFrameIntervalMs = mFallbackIntervalMs;
        }

        if (mConfig != null && mConfig.mPauseTime > 0)
        {
            // mPauseTime is in seconds, so 10 ends 10000 ms from now; without it the deadline is
            // five minutes (300000 ms) away.
            this.mEndTimeMs = System.currentTimeMillis() + mConfig.mPauseTime * 1000;
        }
        else
        {
            this.mEndTimeMs = System.currentTimeMillis() + 5 * 60 * 1000L;
        }
        if (mConfig != null && !mConfig.mEnablePureAudioPush)
        {
            // Fallback video size, used when TXRtmpApi.getVideoSize gives null or fewer than two
            // values.
            int videoWidth = 640;
            int videoHeight = 360;
            try
            {
                int[] videoSize = TXRtmpApi.getVideoSize();
                if (videoSize != null && videoSize.length >= 2)
                {
                    videoWidth = videoSize[0];
                    videoHeight = videoSize[1];
                }

                if (mConfig != null && mConfig.mPauseImg != null)
                {

                    Bitmap bitmap = mConfig.mPauseImg;
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    Bitmap scaledBitmap = bitmap;

                    // Images wider or taller than 1920 are rejected; scaledBitmap is then null,
                    // which leads to the black fallback below.
                    if (bitmapWidth > 1920 || bitmapHeight > 1920)
                    {
                        TXLog.w(TAG, "img size is not supported (" + bitmapWidth + "," + bitmapHeight + ")");
                        scaledBitmap = null;
                    }
                    else
                    {
                        int scaledWidth;
                        int scaledHeight;
                        // 按视频宽高比缩放
                        float screenRatio = (float) videoHeight / videoWidth;
                        float imgRatio = (float) bitmapHeight / bitmapWidth;

                        // Scales the image to cover the video. When the image is taller relative
                        // to its width than the video, width is matched and height overflows;
                        // otherwise height is matched and width overflows. Odd sizes are rounded
                        // up to even and never end below the video size. Example: 1080x1920 into
                        // 640x360 gives 640x1137, rounded up to 640x1138.
                        if (screenRatio < imgRatio)
                        {
                            scaledWidth = videoWidth;
                            scaledHeight = videoWidth * bitmapHeight / bitmapWidth;
                            if (scaledHeight % 2 != 0) scaledHeight += 1;
                            if (scaledHeight < videoHeight) scaledHeight = videoHeight;
                        }
                        else
                        {
                            // Equal ratios land here: 1280x720 into 640x360 gives 360*1280/720 =
                            // 640, an exact fit that needs no crop.
                            scaledHeight = videoHeight;
                            scaledWidth = videoHeight * bitmapWidth / bitmapHeight;
                            if (scaledWidth % 2 != 0) scaledWidth += 1;
                            if (scaledWidth < videoWidth) scaledWidth = videoWidth;
                        }

                        // 缩放 (an image already at the scaled size but larger than the video is still cropped)
                        if (bitmapWidth != scaledWidth || bitmapHeight != scaledHeight
                                || scaledWidth != videoWidth || scaledHeight != videoHeight)
                        {
                            // Scale factors per axis, applied through the matrix to the whole
                            // source image by createBitmap.
                            float scaleWidth = (float) scaledWidth / bitmapWidth;
                            float scaleHeight = (float) scaledHeight / bitmapHeight;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleWidth, scaleHeight);
                            Bitmap resize = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

                            //裁剪
                            if (scaledWidth == videoWidth && scaledHeight == videoHeight)
                            {
                                //无需裁剪
                                scaledBitmap = resize;
                            }
                            else
                            {
                                if (resize != null)
                                {
                                    // Center crop to the video size: in the 640x1138 example the
                                    // crop starts at x 0, y (1138-360)/2 = 389.
                                    Bitmap bitmapCrop = Bitmap.createBitmap(resize,
                                            (scaledWidth - videoWidth) / 2,
                                            (scaledHeight - videoHeight) / 2, videoWidth, videoHeight, null, false);
                                    scaledBitmap = bitmapCrop;
                                }
                                else
                                {
                                    //缩放失败则不裁剪
                                    scaledBitmap = resize;
                                }
                            }
                        }
                    }

                    // Null here when the image was rejected; a config without a pause image leaves
                    // the field untouched, which is null after construction or stop.
                    mPauseBitmap = scaledBitmap;
                    if (mPauseBitmap != null)
                    {
                        TXLog.w(TAG, "background publish prepare image in config sucess");
                    }
                }

                // Without a usable image, a black ARGB_8888 frame of the video size is drawn, so
                // the video loop has a frame to send.
                if (mPauseBitmap == null)
                {
                    TXLog.w(TAG, "background publish img is empty, add default img");
                    ColorDrawable cd = new ColorDrawable(Color.BLACK);
                    mPauseBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                    cd.draw(new Canvas(mPauseBitmap));
                }
            }
            catch (Exception e)
            {
                // On any failure here mPauseBitmap may stay null; the video loop then sends
                // nothing but still runs to the deadline and the finish task.
                e.printStackTrace();
                TXLog.e(TAG, "init publish img error");
            }
        }

        // Drops any thread and queued messages left from an earlier start before a new thread is
        // made.
        stopHandler();
        mHandlerThread = new HandlerThread("TXBackgroundPublish");
        mHandlerThread.start();
        mHandler = new PublishHandler(mHandlerThread.getLooper());
        if (mConfig != null && !mConfig.mEnablePureAudioPush)
        {
            // Video frames need bit 1 of mPauseFlag and a config that is not pure audio; the first
            // frame goes out one interval after start.
            if ((mConfig.mPauseFlag & 1) == 1)
            {
                // video background publish
                mHandler.sendEmptyMessageDelayed(MSG_VIDEO_FRAME, mFrameIntervalMs);
            }
        }

        // Audio needs bit 2 and also runs for pure-audio pushes; its first poll comes after
        // mAudioDelayMs.
        if (mConfig != null && (mConfig.mPauseFlag & 2) == 2)
        {
            // audio background publish
            mHandler.sendEmptyMessageDelayed(MSG_AUDIO_FRAME, mAudioDelayMs);
        }

        TXLog.e(TAG, "start background publish with time:" + (mEndTimeMs - System.currentTimeMillis()) / 1000
                + ", fps:" + mFrameIntervalMs);
    }

    public final void stop()
    {
        this.mStarted = false;
        TXLog.e(TAG, "stop background publish");
        // Clearing the messages and quitting the thread ends both loops; stop does not run the
        // finish task.
        stopHandler();

        mPauseBitmap = null;
    }

    private void stopHandler()
    {
        if (mHandler != null)
        {
            // Removes every pending frame message, so no repost survives the quit.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHandlerThread != null)
        {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    private class PublishHandler extends Handler
    {
        public PublishHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (message.what == MSG_VIDEO_FRAME)
            {
                //video background publish
                try
                {
                    // The field is read once into a local, so stop nulling it while this frame is
                    // built has no effect here; recycled bitmaps are skipped.
                    Bitmap bitmap = mPauseBitmap;
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        int maxBytesOfColorElement = 4;

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Sized for 4 bytes per pixel; after rewind, every byte in the buffer is
                        // copied into the array.
                        ByteBuffer dst = ByteBuffer.allocateDirect(width * height * maxBytesOfColorElement);
                        bitmap.copyPixelsToBuffer(dst);

                        dst.rewind();

                        byte[] data = new byte[dst.remaining()];
                        dst.get(data);
                        if (mFrameListener != null)
                        {
                            mFrameListener.onFrame(data, width, height);
                        }
                    }

                    //进行下一帧的采集，直到耗费光所有背景推流的时间
                    if (System.currentTimeMillis() < mEndTimeMs)
                    {
                        // Reposts itself until the deadline; after that the finish task runs once
                        // and is cleared.
                        sendEmptyMessageDelayed(MSG_VIDEO_FRAME, mFrameIntervalMs);
                    }
                    else
                    {
                        if (mFinishTask != null)
                        {
                            mFinishTask.run();
                        }

                        mFinishTask = null;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (message.what == MSG_AUDIO_FRAME)
            {
                //audio background publish
                long timeAudioRecord = System.currentTimeMillis();
                // Sends every whole frame due since mLastAudioTimeMs. With a 21 ms interval and 50
                // ms elapsed, 2 frames are sent and mLastAudioTimeMs moves to now - 8, keeping the
                // 8 ms remainder so pacing does not drift.
                if (timeAudioRecord - mLastAudioTimeMs >= mAudioFrameIntervalMs)
                {
                    int send_frames = (int) ((timeAudioRecord - mLastAudioTimeMs) / mAudioFrameIntervalMs);

                    for (int i = 0; i < send_frames; i++)
                    {
                        if (mSilentPcm == null)
                        {
                            mSilentPcm = new byte[2048];
                            Arrays.fill(mSilentPcm, (byte) 0);
                        }

                        TXRtmpApi.sendAudioWithPCM(mSilentPcm, true, true);
                    }

                    mLastAudioTimeMs = timeAudioRecord - (timeAudioRecord - mLastAudioTimeMs) % mAudioFrameIntervalMs;
                }

                if (System.currentTimeMillis() < mEndTimeMs)
                {
                    // Audio keeps polling until the deadline but, unlike video, never runs the
                    // finish task.
                    sendEmptyMessageDelayed(MSG_AUDIO_FRAME, mAudioDelayMs);
                }
            }
        }
    }
}
