/*
 * Sends POST or GET requests through HttpURLConnection and returns the reply body as UTF-8 text.
 * Both methods share a 10-second connect and read timeout, the same read loop and the same failure
 * handling. Any exception is logged and turned into "", and the connection is disconnected in
 * finally. Only sendGet encodes its parameters; the POST body goes out untouched.
 */
package com.xy.kalaichefu.Util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP helpers for the backend. Call them from a worker thread. They never return null
 * and never throw: any failure (including a null or empty url) gives "".
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final int TIMEOUT = 10000; //连接、读取超时 10s

    /**
     * POSTs the body text as it is (the callers build JSON or single-quoted JSON-like text).
     */
    public static String sendPost(String url, String body) {
        // Checked before URL parsing, so an unset address returns at once instead of failing
        // inside new URL.
        if (url == null || url.isEmpty()) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            // The header declares UTF-8, matching the bytes written below; a null body is sent as
            // an empty body.
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply also ends as
            // "".
            return read(conn.getInputStream());
        } catch (Exception e) {
            Log.w(TAG, "sendPost " + url + " failed: " + e);
            return "";
        } finally {
            // Runs after the reply string is built, so disconnecting does not cut the read short.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GETs url + "?" + params. Characters not allowed in a query are %XX-encoded (UTF-8);
     * "=", ",", "&" and ":" are kept.
     */
    public static String sendGet(String url, String params) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            // The "?" is added even when params is null, giving url + "?"; the url part itself is
            // not encoded.
            conn = (HttpURLConnection) new URL(url + "?" + encodeQuery(params)).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return read(conn.getInputStream());
        } catch (Exception e) {
            Log.w(TAG, "sendGet " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encodeQuery(String params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Works on UTF-8 bytes, so a non-ASCII character becomes several escapes, e.g. é becomes
        // %C3%A9; a space gives %20 and + gives %2B.
        for (byte b : params.getBytes(StandardCharsets.UTF_8)) {
            // b & 0xff maps the signed byte to 0–255, so bytes of multibyte characters (128 and
            // up) fall outside the kept ranges and are escaped.
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~=,&:".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decoding once, after all chunks are joined, keeps a multibyte character that is split
        // across two 4096-byte reads intact.
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
