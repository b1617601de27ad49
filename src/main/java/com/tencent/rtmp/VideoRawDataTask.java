/*
 * Delivers, on the main thread, the frame stored under its key to the listener registered under
 * that key, with the size and format given when the task was made.
 */
package com.tencent.rtmp;

import java.lang.ref.WeakReference;

final class VideoRawDataTask implements Runnable
{
	VideoRawDataTask(String key, int width, int height, int format)
	{
		mKey = key;
		mWidth = width;
		mHeight = height;
		mFormat = format;
	}

	public final void run()
	{
		if(VideoRawDataDispatcher.sRawFrames == null || !VideoRawDataDispatcher.sRawFrames.containsKey(mKey))
		{
			return;
		}
		
		// The frame is removed before the listener check, so a frame with no live listener is
		// dropped, and a second task for the same key finds nothing.
		byte[] frame = VideoRawDataDispatcher.sRawFrames.remove(mKey);
		if (VideoRawDataDispatcher.sListeners == null || !VideoRawDataDispatcher.sListeners.containsKey(mKey))
		{
			return;
		}
		
		WeakReference<TXLivePlayer.ITXVideoRawDataListener> weakReference = VideoRawDataDispatcher.sListeners.get(mKey);
		if (weakReference == null)
		{
			return;
		}
		TXLivePlayer.ITXVideoRawDataListener listener = weakReference.get();
		if (listener != null)
		{
			listener.onVideoRawDataAvailable(frame, mWidth, mHeight, mFormat);
		} 
		else
		{
			// The listener was collected. remove(key, value) drops the entry only if it still maps
			// to this reference, so a newer registration survives.
			VideoRawDataDispatcher.sListeners.remove(mKey, weakReference);
		}
	}

	final String mKey;
	final int mWidth;
	final int mHeight;
	final int mFormat;
}
