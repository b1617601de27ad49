/*
 * Lists the device's images, newest first, in a grid. Tapping one crops it to a centred w:h
 * rectangle (or a square), saves it as a JPEG in the cache directory and can upload it before
 * returning. initData asks for the image-read permission, and only a grant calls loadImages. An
 * item click calls doSelect, which decodes, crops and uploads on a worker thread, then posts
 * onSelectDone back to the main looper. The busy flag is set in doSelect and cleared in
 * onSelectDone, so a second tap cannot start another job while one is running. The imgUrl result
 * carries the server url when uploading and the local file path otherwise.
 */
package com.priterix.bookstore.activity.selectpic;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priterix.bookstore.IBaseActivity;
import com.priterix.bookstore.R;
import com.priterix.bookstore.util.HttpImgPostUtils;
import com.zaaach.citypicker.CheckPermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择图片：列出手机里的图片，选中后按 w:h 居中裁剪（isAvatar 为 1:1），存入缓存并上传；
 * extras access_token、needUpload、w、h、isAvatar、type；返回 RESULT_OK + "imgUrl"（服务器给的 data.url）
 */
public class SelectImageActivity extends IBaseActivity {
    private static final String UPLOAD_URL = "https://www.bookstore.example/api/user/uploadImg";
    /**
     * Target for the decode sampling in cropToFile: the image is halved until its longer side is
     * at most this many pixels.
     */
    private static final int MAX_SIDE = 1280;

    GridView gv_select_image;
    TextView tv_no_image;
    Button btn_select_cancel;
    List<Uri> mListData = new ArrayList<>();
    ImageAdapter mAdapter;
    /**
     * Set by a tap and cleared by onSelectDone; in the shown code it is touched only on the main
     * thread.
     */
    boolean busy = false;
    /**
     * Brings the worker thread's outcome back to the UI thread, because onSelectDone touches
     * views, toasts, setResult and finish.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_image;
    }

    @Override
    public void initView() {
        setSubTitle(true, "选择图片");
        gv_select_image = (GridView) findViewById(R.id.gv_select_image);
        tv_no_image = (TextView) findViewById(R.id.tv_no_image);
        btn_select_cancel = (Button) findViewById(R.id.btn_select_cancel);
    }

    @Override
    public void setEvent() {
        btn_select_cancel.setOnClickListener(mOnClickListener);
        gv_select_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made while an earlier image is still being processed are dropped.
                if (!busy) {
                    doSelect(mListData.get(position));
                }
            }
        });
    }

    @Override
    public void initData() {
        mAdapter = new ImageAdapter(this, mListData);
        gv_select_image.setAdapter(mAdapter);
        // From Android 13 (TIRAMISU) image access uses READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        requestPermissions(this, new String[]{permission}, new CheckPermissionsListener() {
            @Override
            public void onGranted() {
                // The grid is filled only from here, so if the permission is denied the list stays
                // empty.
                loadImages();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                showToast("请求权限被拒绝,请在设置中打开");
            }
        });
    }

    @Override
    public void initOnClick(View v) {
        if (v == btn_select_cancel) {
            finish();
        }
    }

    private void loadImages() {
        // Clearing first means a repeat call rebuilds the list instead of appending duplicates.
        mListData.clear();
        // Only _ID is projected, and each row becomes a content Uri by appending its id; sorting
        // on DATE_ADDED descending puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mListData.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }
        // The empty-state text shows when the cursor was null or had no rows.
        tv_no_image.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void doSelect(final Uri uri) {
        busy = true;
        // Read once so the worker thread and onSelectDone follow the same branch.
        final boolean needUpload = getIntent().getBooleanExtra("needUpload", false);
        playProgressDialog(this, needUpload ? "图片上传中..." : "图片处理中...");
        // Any exception here leaves file or result null, and onSelectDone turns that into a toast
        // instead of a result.
        new Thread() {
            @Override
            public void run() {
                String result = null;
                File file = null;
                try {
                    file = cropToFile(uri);
                    if (needUpload) {
                        Map<String, String> texts = new HashMap<>();
                        String token = getIntent().getStringExtra("access_token");
                        // A missing or empty access_token extra falls back to the activity's own
                        // access_token().
                        texts.put("access_token", TextUtils.isEmpty(token) ? access_token() : token);
                        String type = getIntent().getStringExtra("type");
                        texts.put("type", TextUtils.isEmpty(type) ? "image" : type);
                        Map<String, File> files = new HashMap<>();
                        files.put("file", file);
                        // Sends the text fields plus the cropped JPEG as the part named "file";
                        // onSelectDone parses the returned body.
                        result = HttpImgPostUtils.submitPostData(UPLOAD_URL, texts, files);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String fResult = result;
                final File fFile = file;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSelectDone(needUpload, fFile, fResult);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the main thread and clears busy before branching, so after a failure the user can
     * tap again.
     */
    private void onSelectDone(boolean needUpload, File file, String result) {
        dismissProgressDialog();
        busy = false;
        // file is null when cropToFile threw, so no upload was attempted either.
        if (file == null) {
            showToast("图片读取失败");
            return;
        }
        // Without an upload, the local cache path goes back under the same imgUrl key.
        if (!needUpload) {
            Intent intent = new Intent();
            intent.putExtra("imgUrl", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Success means code "1", and the url comes from data.url; a null result, an
            // unparsable body or a missing data object ends in the catch with the generic failure
            // toast.
            if ("1".equals(json.optString("code"))) {
                Intent intent = new Intent();
                intent.putExtra("imgUrl", json.optJSONObject("data").optString("url"));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Shows the server's msg when it has one, otherwise a generic failure text.
                showToast(TextUtils.isEmpty(json.optString("msg")) ? "上传失败" : json.optString("msg"));
            }
        } catch (Exception e) {
            showToast("上传失败");
        }
    }

    /** 按 w:h 居中裁剪（头像 1:1），存成缓存目录里的 jpg */
    private File cropToFile(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the dimensions into outWidth and outHeight, so no pixel
        // memory is allocated.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // Doubles the sample until longer side / sample is at most MAX_SIDE. For example,
        // 4000x3000 gives 4000/1 = 4000, 4000/2 = 2000, 4000/4 = 1000, so sample = 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // A fresh Options object drops inJustDecodeBounds so this pass decodes pixels; the stream
        // is reopened because the first one was already read.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        Bitmap src = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // A null bitmap means the content could not be decoded, and the exception makes doSelect
        // report failure.
        if (src == null) {
            throw new IllegalArgumentException("not an image: " + uri);
        }
        // The EXIF rotation is applied before cropping, so the crop is centred on the upright
        // picture; the true flag turns on filtering for the rotated bitmap.
        int degree = readDegree(uri);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        int w = getIntent().getIntExtra("w", 1);
        int h = getIntent().getIntExtra("h", 1);
        // isAvatar, or a non-positive w or h, forces a 1:1 aspect; the default extras of 1 and 1
        // also give 1:1.
        float aspect = getIntent().getBooleanExtra("isAvatar", false) || w <= 0 || h <= 0 ? 1f : (float) w / h;
        int cropW = src.getWidth();
        int cropH = src.getHeight();
        // Shortens whichever side is too long. For 1000x750 at aspect 2, 1.33 is not above 2, so
        // height becomes round(1000/2) = 500; at aspect 0.5, width becomes round(750*0.5) = 375.
        // Math.max keeps each side at least 1.
        if ((float) cropW / cropH > aspect) {
            cropW = Math.max(1, Math.round(cropH * aspect));
        } else {
            cropH = Math.max(1, Math.round(cropW / aspect));
        }
        // Each offset is half the trimmed margin, which centres the crop; a width of 1000 cut to
        // 750 starts at x = 125.
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - cropW) / 2, (src.getHeight() - cropH) / 2, cropW, cropH);
        // The millisecond timestamp gives each selection its own file name in the cache directory.
        File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** 照片的 EXIF 旋转角度 */
    private int readDegree(Uri uri) {
        // Below API 24 (N) it returns 0 without reading EXIF, since ExifInterface's InputStream
        // constructor needs N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // A missing tag reads as ORIENTATION_NORMAL; that, and any orientation not listed
            // below (including the mirrored ones), maps to 0.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            in.close();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
            // If the EXIF read fails, no rotation is applied.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Holds the same list instance as mListData, so changes made by loadImages show after
     * notifyDataSetChanged.
     */
    static class ImageAdapter extends BaseAdapter {
        private Context context;
        private List<Uri> list;

        ImageAdapter(Context context, List<Uri> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the Uris have no separate key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The item layout's root is cast to ImageView below, so it has to be an ImageView.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_image, parent, false);
            }
            // into() on a recycled view replaces Glide's earlier request for it, so a reused cell
            // shows its new Uri rather than the old one.
            Glide.with(context).load(list.get(position)).centerCrop()
                    .placeholder(R.drawable.default_fang).error(R.drawable.default_fang)
                    .into((ImageView) convertView);
            return convertView;
        }
    }
}
