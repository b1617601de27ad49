/*
 * Keeps per-key listeners, held weakly, and the newest raw video frame per key in static maps, and
 * delivers frames to listeners on the main thread. pushRawFrame stores the frame and also passes
 * it to TXRtmpApi.addVideoRawData. dispatchRawFrame later posts a VideoRawDataTask, which takes
 * the stored frame and calls the listener. Null or empty keys and empty frames are ignored.
 */
package com.tencent.rtmp;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoRawDataDispatcher
{
	public static void registerListener(String mediaKey, TXLivePlayer.ITXVideoRawDataListener listener)
	{
		if (mediaKey == null || mediaKey.isEmpty() || listener == null)
		{
			return;
		}
		
		if (sListeners == null)
		{
			sListeners = new ConcurrentHashMap<String,WeakReference<TXLivePlayer.ITXVideoRawDataListener>>();
		}
		
		// A weak reference means registration does not keep the listener alive; registering the
		// same key again replaces the earlier listener.
		sListeners.put(mediaKey, new WeakReference<TXLivePlayer.ITXVideoRawDataListener>(listener));
	}
	
	public static void unregisterListener(String mediaKey)
	{
		if (mediaKey == null || mediaKey.isEmpty())
		{
			return;
		}
		
		if (sListeners == null)
		{ 
			return;
		}
		
		if (sListeners.containsKey(mediaKey))
		{
			sListeners.remove(mediaKey);
		}
	}

	public static void pushRawFrame(String mediaKey, byte[] frame)
	{
		if (mediaKey == null || mediaKey.isEmpty() || frame == null || frame.length == 0)
		{
			return;
		}
		
		if(sRawFrames == null)
		{
			sRawFrames = new ConcurrentHashMap<String,byte[]>();
		}
		
		// Only the newest frame per key is kept; a later push before dispatch replaces it.
		sRawFrames.put(mediaKey, frame);
		
		TXRtmpApi.addVideoRawData(mediaKey, frame);
	}

	public static void dispatchRawFrame(String mediaKey, int width, int height, int format)
	{
		if (mediaKey == null || mediaKey.isEmpty())
		{
			return;
		}

		if(sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}

		// Posting to the main looper means listener callbacks always run on the main thread,
		// whatever thread called this.
		sMainHandler.post(new VideoRawDataTask(mediaKey, width, height, format));
	}

	static ConcurrentHashMap<String,WeakReference<TXLivePlayer.ITXVideoRawDataListener>> sListeners;
	static ConcurrentHashMap<String,byte[]> sRawFrames;
	private static Handler sMainHandler = null;
}
