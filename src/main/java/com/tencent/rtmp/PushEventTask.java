/*
 * Handles one push event code for a PushManager, then forwards the event and its Bundle to the
 * owner's push listener. Codes 1005 and 1006 act only while publishing. 1005 changes resolution
 * and bitrate on one pipeline, chosen in the order screen capture, beauty view, raw video encoder;
 * 1006 sets the bitrate on every non-null pipeline. Codes 1103 and 1106 turn hardware encoding
 * off, and -1310 stops screen capture.
 */
package com.tencent.rtmp;

import android.os.Bundle;

import com.tencent.rtmp.video.VideoEncodeManager;
import com.tencent.rtmp.video.VideoEncoder;

final class PushEventTask implements Runnable
{
	PushEventTask(PushManager owner, int event, Bundle params)
	{
		this.mOwner = owner;
		this.mEvent = event;
		this.mParams = params;
	}

	public final void run()
	{
		// EVT_PARAM1 carries the bitrate (default 0) and EVT_PARAM2 the resolution.
		if(this.mEvent == 1005 && this.mOwner.publishing)
		{
			int bitrate = mParams.getInt("EVT_PARAM1", 0);
			int nResolution = mParams.getInt("EVT_PARAM2", -1);
			// A missing resolution returns at once, so the push listener is not told of this event
			// either.
			if(nResolution < 0)
				return;
			if(mOwner.config != null)
				mOwner.config.mVideoResolution = nResolution;
			if(mOwner.config != null)
				mOwner.config.mVideoBitrate = bitrate;
			if(mOwner.screenCapture != null)
			{
				VideoEncoder.EncodeParams params = PushManager.access$4600(mOwner, false, false);
				params.enableHardwareEncode = mOwner.screenCapture.isHardwareEncode();
				mOwner.screenCapture.applyEncodeParams(params);
				TXLog.w("TXLivePublisher", "switch mScreenCapture resolution to " + nResolution + ",bitrate to " + bitrate);
			} else
			if(mOwner.beautySurfaceView != null && mOwner.config != null)
			{
				// The beauty view is released and, if that left it null, a fresh one is taken from
				// cloudVideoView. A mirrorMode of -1 leaves the config's mirror flag as it is; 1
				// turns it on and any other value turns it off.
				mOwner.releaseBeautyView();
				if(mOwner.beautySurfaceView == null)
					mOwner.beautySurfaceView = mOwner.cloudVideoView.getBeautySurfaceView();
				mOwner.cloudVideoView.setUseBeautyView(true);
				if(mOwner.mirrorMode != -1)
					mOwner.config.mVideoEncoderXMirror = mOwner.mirrorMode == 1;
				// Encode params reach the beauty view later on the main handler, while beauty and
				// whitening levels are set here at once.
				mOwner.mainHandler.post(new BeautyRefreshTask(this));
				mOwner.beautySurfaceView.setBeautyLevel(mOwner.config.mBeautyLevel);
				mOwner.beautySurfaceView.setWhiteningLevel(mOwner.config.mWhiteningLevel);
				VideoEncodeManager.applyBeautyConfig();
				VideoEncodeManager.refreshBeautyView();
				TXLog.w("TXLivePublisher", "switch mBeautySurface resolution to " + nResolution + ",bitrate to " + bitrate);
			} else
			if(mOwner.videoEncoder != null)
			{
				// Only this branch calls access$4600 with true and with previewMode != 3.
				VideoEncoder.EncodeParams params = PushManager.access$4600(mOwner, true, mOwner.previewMode != 3);
				params.enableHardwareEncode = mOwner.videoEncoder.isHardwareEncode();
				mOwner.videoEncoder.applyEncodeParams(params);
				TXLog.w("TXLivePublisher", "switch mRawBufferPublisher resolution to " + nResolution + ",bitrate to " + bitrate);
			}
		} else
		if(this.mEvent == 1006 && this.mOwner.publishing)
		{
			// Unlike 1005, every existing pipeline gets the new bitrate, and there is no
			// resolution check.
			int bitrate = mParams.getInt("EVT_PARAM1", 0);
			if(mOwner.config != null)
				mOwner.config.mVideoBitrate = bitrate;
			if(mOwner.screenCapture != null)
			{
				mOwner.screenCapture.setVideoBitrate(bitrate);
				TXLog.w("TXLivePublisher", "change mScreenCapture bitrate to " + bitrate);
			}
			if(mOwner.beautySurfaceView != null)
			{
				mOwner.beautySurfaceView.setVideoBitrate(bitrate);
				TXLog.w("TXLivePublisher", "change mBeautySurface bitrate to " + bitrate);
			}
			if(mOwner.videoEncoder != null)
			{
				mOwner.videoEncoder.setVideoBitrate(bitrate);
				TXLog.w("TXLivePublisher", "change mRawBufferPublisher bitrate to " + bitrate);
			}
		} else
		if(this.mEvent == -1310)
		{
			mOwner.stopScreenCapture();
		} else
		if(this.mEvent == 1103)
		{
			// Turns hardware acceleration off in the config and reapplies the whole config through
			// setConfig.
			mOwner.config.setHardwareAcceleration(false);
			mOwner.setConfig(mOwner.config);
		} else
		if(this.mEvent == 1106)
			if(mOwner.beautySurfaceView != null && mOwner.beautySurfaceView.isHardwareEncode())
			{
				// The first pipeline found encoding in hardware is switched to software, checked
				// in the order beauty view, screen capture, raw encoder. The beauty view restarts
				// its encoder while the others reapply params; if none is in hardware, the config
				// path of 1103 is used.
				VideoEncoder.EncodeParams params = PushManager.access$4600(mOwner, false, false);
				params.enableHardwareEncode = false;
				mOwner.beautySurfaceView.restartEncoder(params);
			} else
			if(mOwner.screenCapture != null && mOwner.screenCapture.isHardwareEncode())
			{
				VideoEncoder.EncodeParams params = PushManager.access$4600(mOwner, false, false);
				params.enableHardwareEncode = false;
				mOwner.screenCapture.applyEncodeParams(params);
			} else
			if(mOwner.videoEncoder != null && mOwner.videoEncoder.isHardwareEncode())
			{
				VideoEncoder.EncodeParams params = PushManager.access$4600(mOwner, false, false);
				params.enableHardwareEncode = false;
				mOwner.videoEncoder.applyEncodeParams(params);
			} else
			{
				mOwner.config.setHardwareAcceleration(false);
				mOwner.setConfig(mOwner.config);
			}
		// Every event that reaches here goes to the listener; -1307 first calls access$6300.
		if(mOwner.pushListener != null)
		{
			if(this.mEvent == -1307)
				PushManager.access$6300(mOwner);
			mOwner.pushListener.onPushEvent(this.mEvent, this.mParams);
		}
	}

	final PushManager mOwner;
	final int mEvent;
	final Bundle mParams;
}
