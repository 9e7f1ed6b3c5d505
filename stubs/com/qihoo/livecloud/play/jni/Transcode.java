// Plain stand-in for the video SDK's remuxer (com.qihoo.livecloud.play.jni.Transcode): it copies the
// file at the url into dir/name as it is (no remux), on its own thread, reporting the bytes copied,
// then success or error.
package com.qihoo.livecloud.play.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class Transcode {
    public static final long TranscodeTCommandProgress = 1;
    public static final long TranscodeTCommandSucess = 2;
    public static final long TranscodeTCommandError = 3;

    public interface TranscodeMsgCallBack { void onMsg(long what, long msg); }

    private volatile boolean running;

    public void create() {
        running = false;
    }

    public void startRemux(String url, long startTs, long endTs, String dir, String name, TranscodeMsgCallBack callBack) {
        running = true;
        new Thread(() -> {
            long copied = 0;
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buf = new byte[8192];
                for (int n; running && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    copied += n;
                    callBack.onMsg(TranscodeTCommandProgress, copied);
                }
                callBack.onMsg(running ? TranscodeTCommandSucess : TranscodeTCommandError, copied);
            } catch (Exception e) {
                callBack.onMsg(TranscodeTCommandError, -1);
            }
        }, "transcode").start();
    }

    public void stopRemux() {
        running = false;
    }

    public void destory() {
        running = false;
    }
}
