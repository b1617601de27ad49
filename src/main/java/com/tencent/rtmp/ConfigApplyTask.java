/*
 * Pushes the owner's current state into a VideoEncodeManager in a fixed order: EncodeParams from
 * access$4600, then the watermark and the smooth level, then the static pending-config and refresh
 * calls.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.video.VideoEncodeManager;
import com.tencent.rtmp.video.VideoEncoder;

final class ConfigApplyTask implements Runnable
{
	ConfigApplyTask(PushManager owner, VideoEncodeManager encoder)
	{
		this.mOwner = owner;
		this.mEncoder = encoder;
	}

	public final void run()
	{
		VideoEncoder.EncodeParams params = PushManager.access$4600(mOwner, false, false);
		mEncoder.applyEncodeParams(params);
		mEncoder.setWatermark(mOwner.watermark);
		mEncoder.setSmoothLevel(mOwner.smoothLevel);
		VideoEncodeManager.applyPendingConfig();
		VideoEncodeManager.refreshEncoder();
	}
	
	final PushManager mOwner;
	final VideoEncodeManager mEncoder;
}
