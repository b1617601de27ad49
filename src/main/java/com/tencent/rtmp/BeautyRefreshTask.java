/*
 * Posted by PushEventTask to the owner's main handler, it applies EncodeParams from access$4600 to
 * the owner's beautySurfaceView, keeping that view's current hardware-encode setting.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.video.VideoEncoder;

final class BeautyRefreshTask implements Runnable
{
	BeautyRefreshTask(PushEventTask eventTask)
	{
		this.mEventTask = eventTask;
	}

	public final void run()
	{
		VideoEncoder.EncodeParams params = PushManager.access$4600(mEventTask.mOwner, false, false);
		params.enableHardwareEncode = mEventTask.mOwner.beautySurfaceView.isHardwareEncode();
		mEventTask.mOwner.beautySurfaceView.applyEncodeParams(params);
	}

	final PushEventTask mEventTask;
}
