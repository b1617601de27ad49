/*
 * Performs synchronous form POSTs and reads response bodies. submitPostData URL-encodes the
 * parameter map in the given charset and sends it with a fixed length. It then hands the
 * connection to readBody, which the multipart uploader and the academy lookup also use. readBody
 * yields "" for any non-200 status and always disconnects.
 */
package com.priterix.bookstore.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步表单 POST，返回响应内容（须在子线程调用）
 */
public class HttpPostUtils {

    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are joined with '&' in map iteration order. A null params map throws here, before
        // any connection opens.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), encode)).append('=').append(URLEncoder.encode(value, encode));
        }
        // The bytes are built before connecting so the exact length is known for fixed-length
        // streaming.
        byte[] data = body.toString().getBytes(encode);
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrlPath).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
        // Sends a known Content-Length instead of chunked encoding; writing any other number of
        // bytes would fail the request.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.close();
        return readBody(conn, encode);
    }

    /** 读出响应内容；非 200 时返回 "" */
    static String readBody(HttpURLConnection conn, String encode) throws Exception {
        try {
            // Callers get "" both for a failed status and for an empty 200 body, and cannot tell
            // them apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString(encode);
        } finally {
            // Runs on every exit path, including the early return and exceptions.
            conn.disconnect();
        }
    }
}
