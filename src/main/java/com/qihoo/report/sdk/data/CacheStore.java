package com.qihoo.report.sdk.data;

import android.content.Context;
import android.os.Process;

import com.qihoo.sdk.myreport.common.FileUtils;
import com.qihoo.sdk.myreport.common.ReportSettings;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reports recorded and not yet written: flush writes each one to its own file in the SDK's
 * "cache" folder, where the Uploader finds them.
 */
public final class CacheStore {
    private static final List<String> pending = new ArrayList<>();
    private static File folder;
    private static int written;

    public static synchronized void put(Context context, JSONObject report) {
        folder = ReportSettings.getFile(context, "cache");
        pending.add(report.toString());
    }

    public static synchronized void flush() throws IOException {
        if (pending.isEmpty()) {
            return;
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        while (!pending.isEmpty()) {
            // Named by time and a count that sorts as text, so that the oldest are uploaded first,
            // and by process, so that processes never write the same file.
            String name = String.format(Locale.US, "%d-%010d-%d.json", System.currentTimeMillis(), written++, Process.myPid());
            FileUtils.writeString(new File(folder, name), pending.get(0));
            pending.remove(0);
        }
    }
}
