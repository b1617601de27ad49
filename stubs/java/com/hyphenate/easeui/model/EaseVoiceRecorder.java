/* Stand-in for EaseUI's voice recorder, the microphone: records AMR_NB with android.media.MediaRecorder
 * into the given file (PathUtil's voice folder when none is given). Where there is no microphone
 * (MediaRecorder fails, or writes nothing as under Robolectric) it still leaves an AMR file (silent
 * frames for the time recorded) and counts the seconds from the clock, so the app's recording flow runs.
 * No microphone level messages are sent to the handler. */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EaseVoiceRecorder {
    private MediaRecorder recorder;
    private File file;
    private boolean isRecording;
    private long startTime;
    private int seconds;

    public EaseVoiceRecorder(Handler micImageHandler) {
    }

    /** Starts recording into path and returns the file's path. */
    public String startRecording(Context appContext, String path) {
        if (isRecording) {
            discardRecording();
        }
        file = path == null || path.isEmpty()
                ? new File(PathUtil.getInstance().getVoicePath(), System.currentTimeMillis() + ".amr")
                : new File(path);
        file.getParentFile().mkdirs();
        file.delete();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception | LinkageError e) {
            // no microphone here: go on without one
            releaseRecorder();
        }
        isRecording = true;
        seconds = 0;
        startTime = System.currentTimeMillis();
        return file.getAbsolutePath();
    }

    /** Stops recording and returns its length in seconds (0 when not recording). */
    public int stopRecoding() {
        if (!isRecording) {
            return 0;
        }
        isRecording = false;
        releaseRecorder();
        seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // An empty file is filled with the AMR header and one silent 32-byte frame per 20 ms, plus
        // one more: 1500 ms gives 76 frames. EaseUI's own recorder instead returns an error code,
        // not the seconds, for an empty file.
        if (file.length() == 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
                byte[] silence = new byte[32]; // one 20 ms frame of mode 12.2k
                silence[0] = 0x3C;
                for (long ms = System.currentTimeMillis() - startTime; ms >= 0; ms -= 20) out.write(silence);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return seconds;
    }

    /** Stops recording, if any, and deletes the file. */
    public void discardRecording() {
        isRecording = false;
        releaseRecorder();
        if (file != null) {
            file.delete();
        }
    }

    /** Seconds recorded so far, or the length of the last recording once stopped. */
    public int getSecond() {
        return isRecording ? (int) ((System.currentTimeMillis() - startTime) / 1000) : seconds;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // not started, or stopped too soon to hold any audio
            }
            recorder.release();
            recorder = null;
        }
    }
}
