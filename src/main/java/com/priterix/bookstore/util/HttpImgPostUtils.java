/*
 * Sends a synchronous multipart/form-data POST. All text fields are written first, then each file
 * is streamed in 4 KB chunks, and a closing boundary ends the body. The response goes through
 * HttpPostUtils.readBody, which returns an empty string for any status other than 200 and
 * disconnects afterwards. The call blocks on network I/O, so it must run off the main thread.
 */
package com.priterix.bookstore.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 同步 multipart/form-data POST（文字字段 + 文件），返回响应内容（须在子线程调用）
 */
public class HttpImgPostUtils {

    private static final String LINE_END = "\r\n";

    public static String submitPostData(String strUrlPath, Map<String, String> texts, Map<String, File> files) throws Exception {
        // A random UUID keeps the boundary from colliding with field or file content. It is reused
        // for every part and for the closing marker.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrlPath).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        if (texts != null) {
            for (Map.Entry<String, String> entry : texts.entrySet()) {
                out.writeBytes("--" + boundary + LINE_END);
                // Headers are encoded as UTF-8 bytes so non-ASCII field names survive;
                // DataOutputStream.writeBytes would keep only the low byte of each char.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END).getBytes("utf-8"));
                // A null value is sent as an empty field.
                out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("utf-8"));
                out.writeBytes(LINE_END);
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                out.writeBytes("--" + boundary + LINE_END);
                // Only the file's name is sent, not its directory path.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("utf-8"));
                out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.writeBytes(LINE_END);
            }
        }
        // The trailing "--" after the boundary marks the end of the multipart body.
        out.writeBytes("--" + boundary + "--" + LINE_END);
        // Closing the output finishes the request body before readBody asks for the response code.
        out.close();
        return HttpPostUtils.readBody(conn, "utf-8");
    }
}
