package com.qihoo.sdk.myreport.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sends the cached reports to the report server, oldest first, a page at a time, and deletes them
 * once the server has taken them.
 */
public final class Uploader {
    private static final String REPORT_URL = "https://report.example/upload";
    static final int PAGE = 20;

    /** Sends one page of the cached reports; throws when the server does not take them. */
    public static void upload(Context context) throws IOException, JSONException {
        File[] files = cached(context);
        int count = Math.min(PAGE, files.length);
        if (count == 0) {
            return;
        }
        JSONArray reports = new JSONArray();
        for (int i = 0; i < count; i++) {
            try {
                reports.put(new JSONObject(FileUtils.readString(files[i])));
            } catch (JSONException e) {
                files[i].delete();
            }
        }
        byte[] body = new JSONObject().put("app", context.getPackageName()).put("reports", reports).toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) url().openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("report server answered " + code);
            }
        } finally {
            connection.disconnect();
        }
        for (int i = 0; i < count; i++) {
            files[i].delete();
        }
    }

    /** Whether cached reports remain to be sent. */
    public static boolean hasMore(Context context) {
        return cached(context).length > 0;
    }

    private static File[] cached(Context context) {
        File[] files = ReportSettings.getFile(context, "cache").listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * The setting host.&lt;host&gt; (a system property, e.g. host.report.example=http://127.0.0.1:8080),
     * when present, sends the reports to the given address instead.
     */
    private static URL url() throws IOException {
        URL url = new URL(REPORT_URL);
        String host = System.getProperty("host." + url.getHost());
        return host == null ? url : new URL(host + url.getFile());
    }
}
