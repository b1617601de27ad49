/*
 * Reads a book's ISBN barcode from live camera preview frames. The camera opens once CAMERA
 * permission is granted and is released on pause and reopened on resume. The surface callbacks
 * attach the display whenever the surface and camera become ready, in either order. Each preview
 * frame is decoded as EAN-13 both as captured and rotated. The first result starting with 978 or
 * 979 ends the scan. The finished flag stops reopening and frame handling after a result or a
 * camera failure.
 */
package com.priterix.bookstore.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.zaaach.citypicker.CheckPermissionsListener;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描图书条码：从相机预览帧中识别 EAN-13，读到 978/979 开头的 ISBN 后返回 Intent extra "isbn"；
 * 取消时不带数据返回
 */
public class SimpleCaptureActivity extends IBaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    SurfaceView sv_capture_preview;
    Button btn_capture_cancel;

    Camera camera;
    /**
     * Taken from the camera's preview size. The decoder treats the first width*height bytes of
     * each frame as the luminance plane.
     */
    int previewWidth, previewHeight;
    boolean granted = false;
    boolean surfaceReady = false;
    /**
     * Set once a result is returned or the camera fails. onResume checks it so the camera is not
     * reopened, and onPreviewFrame checks it so no queued frame is handled.
     */
    boolean finished = false;
    /**
     * A single reader is reused for every frame. decode resets it after each attempt.
     */
    final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_capture;
    }

    @Override
    public void initView() {
        setSubTitle(true, "扫描条码");
        sv_capture_preview = (SurfaceView) findViewById(R.id.sv_capture_preview);
        btn_capture_cancel = (Button) findViewById(R.id.btn_capture_cancel);
    }

    @Override
    public void setEvent() {
        btn_capture_cancel.setOnClickListener(mOnClickListener);
        sv_capture_preview.getHolder().addCallback(this);
    }

    @Override
    public void initData() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the reader to EAN-13 keeps each frame's decode short. TRY_HARDER trades speed
        // for better detection.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.EAN_13));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        requestPermissions(this, new String[]{Manifest.permission.CAMERA}, new CheckPermissionsListener() {
            @Override
            public void onGranted() {
                // Recorded so that onResume can reopen the camera after a pause without asking
                // again.
                granted = true;
                openCamera();
            }

            @Override
            public void onDenied(List<String> permissions) {
                showToast("请求权限被拒绝,请在设置中打开");
                finish();
            }
        });
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_capture_cancel) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (granted && camera == null && !finished) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera on every pause. onResume reopens it if permission was granted and
        // scanning is not finished.
        releaseCamera();
    }

    private void openCamera() {
        // Makes repeated calls harmless when a camera is already held.
        if (camera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                throw new RuntimeException("no camera");
            }
            // Defaults to camera 0 when no back-facing camera is found.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it. Otherwise the default
            // focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Parameters are read again after setParameters, so the recorded size is what the
            // camera actually uses.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // This only rotates what is displayed for portrait use. Frame bytes stay in sensor
            // orientation, which is why onPreviewFrame also tries a rotated copy.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            // If the surface is not ready yet, the preview starts with no display, and
            // surfaceCreated attaches the holder later.
            if (surfaceReady) {
                camera.setPreviewDisplay(sv_capture_preview.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            // On any failure the camera is released and finished is set before closing, so
            // onResume does not retry.
            e.printStackTrace();
            releaseCamera();
            showToast("无法打开相机");
            finished = true;
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A camera opened before the surface existed is stopped, attached to the holder and
        // restarted. The callback is set again in case it was cleared.
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here. The camera itself is released in onPause.
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are skipped before the size is known or when the buffer is shorter than the
        // luminance plane. For example, a 640x480 preview needs at least 307200 bytes.
        if (finished || data == null || previewWidth <= 0 || previewHeight <= 0
                || data.length < previewWidth * previewHeight) {
            return;
        }
        // On the second try the width and height are swapped, because the rotated buffer is
        // previewHeight wide and previewWidth tall.
        String text = decode(data, previewWidth, previewHeight);
        if (text == null) {
            // 竖拿手机时条码在帧里是竖的：转 90 度再试
            text = decode(rotateY(data, previewWidth, previewHeight), previewHeight, previewWidth);
        }
        // Other EAN-13 codes are ignored and scanning goes on with the next frame.
        if (text != null && (text.startsWith("978") || text.startsWith("979"))) {
            // The flag is set before release and finish, so a frame already queued returns early.
            finished = true;
            releaseCamera();
            Intent intent = new Intent();
            intent.putExtra("isbn", text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is used with no crop and no horizontal flip. Only the first
            // width*height bytes are read as luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on success and failure alike, so state left by decodeWithState never carries
            // into the next frame.
            reader.reset();
        }
    }

    /** 亮度平面顺时针转 90 度 */
    private static byte[] rotateY(byte[] data, int width, int height) {
        // The output row is the source column x, and the output column is height-1-y. With width 4
        // and height 2, source pixel (x=0, y=0) goes to index 1 and (x=3, y=1) goes to index 6.
        // Only the luminance bytes are copied.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        return rotated;
    }
}
