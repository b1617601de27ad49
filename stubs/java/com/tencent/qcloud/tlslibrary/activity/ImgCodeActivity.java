/* Stand-in for the TLS login module's picture check-code screen: the stand-in login never asks
 * for a check code, so it only shows a line saying what it stands in for (and the size of the
 * last picture handed to it, if any). */
package com.tencent.qcloud.tlslibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ImgCodeActivity extends Activity {
    private static byte[] picture;

    public static void fillImageview(byte[] picData) {
        picture = picData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] data = getIntent().getByteArrayExtra("com.tencent.tls.EXTRA_IMG_CHECKCODE");
        if (data == null) {
            data = picture;
        }
        TextView tv = new TextView(this);
        tv.setText("图片验证码（腾讯TLS登录验证码页的替身）" + (data == null ? "" : "\n验证码图片：" + data.length + " 字节"));
        setContentView(tv);
    }
}
